// Stand-in for RecyclerTreeView's TreeViewAdapter (com.github.TellH:RecyclerTreeView, not served here).
// Shows the roots and, under each expanded node, its children (indented by depth). A row click goes
// to the listener's onClick; unless that returns true, a node with children is expanded or
// collapsed and onToggle reports the new state.
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a flat list of the rows shown, each root followed by the descendants of its expanded
 * nodes; a row's view type is its content's layout id, which picks the binder (none throws). A
 * click the listener doesn't take toggles a non-leaf and splices its shown descendants in after it
 * or out; collapsing counts them before the toggle and expanding after, because a collapsed node
 * yields none.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** Return true when the click is handled and the node should not toggle. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private static final int INDENT_DP = 24;

    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> viewBinders;
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        if (nodes != null) {
            for (TreeNode node : nodes) {
                displayNodes.add(node);
                addVisibleChildren(node, displayNodes);
            }
        }
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.onTreeNodeListener = listener;
    }

    /** Appends the node's shown descendants (children of expanded nodes) in tree order. */
    private static void addVisibleChildren(TreeNode node, List<TreeNode> out) {
        if (!node.isExpand()) {
            return;
        }
        for (Object child : node.getChildList()) {
            TreeNode childNode = (TreeNode) child;
            out.add(childNode);
            addVisibleChildren(childNode, out);
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        throw new IllegalStateException("No TreeViewBinder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View itemView = holder.itemView;
        int indent = Math.round(INDENT_DP * itemView.getResources().getDisplayMetrics().density);
        itemView.setPaddingRelative(node.getHeight() * indent, itemView.getPaddingTop(),
                itemView.getPaddingEnd(), itemView.getPaddingBottom());
        itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            TreeNode clicked = displayNodes.get(pos);
            if (onTreeNodeListener != null && onTreeNodeListener.onClick(clicked, holder)) {
                return;
            }
            if (clicked.isLeaf()) {
                return;
            }
            boolean wasExpanded = clicked.isExpand();
            if (wasExpanded) {
                List<TreeNode> shown = new ArrayList<>();
                addVisibleChildren(clicked, shown);
                clicked.toggle();
                displayNodes.subList(pos + 1, pos + 1 + shown.size()).clear();
                notifyItemRangeRemoved(pos + 1, shown.size());
            } else {
                clicked.toggle();
                List<TreeNode> shown = new ArrayList<>();
                addVisibleChildren(clicked, shown);
                displayNodes.addAll(pos + 1, shown);
                notifyItemRangeInserted(pos + 1, shown.size());
            }
            if (onTreeNodeListener != null) {
                onTreeNodeListener.onToggle(!wasExpanded, holder);
            }
        });
        binderFor(node.getContent().getLayoutId()).bindView((TreeViewBinder.ViewHolder) holder, position, node);
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }
}
