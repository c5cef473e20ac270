/*
 * Builds one ImageView per page on demand. instantiateItem creates, loads and adds the view, then
 * returns it as the page key. isViewFromObject matches that key by identity, and destroyItem
 * detaches it again.
 */
package com.tallalia.Adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.tallalia.R

import java.util.ArrayList

/**
 * ViewPager pages for ImagePreviewActivity: one full-size image per URL in mList. A null list
 * shows no pages.
 */
class GalleryPagerAdapter(val mContext: Context, val mList: ArrayList<String>?) : PagerAdapter() {

    override fun getCount(): Int {
        return mList?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(mContext)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The non-null assertion holds because getCount returns 0 for a null list, so the pager
        // never asks for a position. The placeholder shows until Glide has loaded the URL.
        Glide.with(mContext).load(mList!![position]).placeholder(R.drawable.ic_banner_bg).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
