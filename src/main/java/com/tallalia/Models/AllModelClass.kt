package com.tallalia.Models

/**
 * Small view models of the app's own lists (notes, labels, colours, accounts, the sectioned enquiry list).
 */
class AllModelClass {

    /** A checklist row (title), or a saved note: its open items as lines in title, its checked ones in checkedItems. */
    data class AddNotesItem(var title: String, var sr: Int = 0, var colorCode: String = "", var dealSr: String = "", var checkedItems: String = "")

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
