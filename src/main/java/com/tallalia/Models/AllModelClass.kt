package com.tallalia.Models

/**
 * Small view models of the app's own lists (notes, labels, colours, accounts, the sectioned enquiry list).
 */
class AllModelClass {

    data class AddNotesItem(var title: String)

    data class ChooseAccount(var name: String, var email: String, var status: String)

    data class ColorModel(var colorCode: String)

    data class LabelModel(var name: String, var isChecked: Boolean)

    abstract class ListItem

    class Header : ListItem() {
        var header: String = ""
    }

    class ContentItem : ListItem() {
        var name: String = ""
        var rollnumber: String = ""
    }
}
