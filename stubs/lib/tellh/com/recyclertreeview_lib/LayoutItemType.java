// Stand-in for RecyclerTreeView's LayoutItemType (com.github.TellH:RecyclerTreeView, not served here).
// A tree node's content names the row layout that shows it; a binder with the same layout id binds it.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
