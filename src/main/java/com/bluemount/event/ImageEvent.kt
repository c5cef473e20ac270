package com.bluemount.event

/**
 * EventBus event posted after an image upload; carries the uploaded image's URL.
 */
class ImageEvent(val image: String)
