/*
 * Binds a group picked from a popup list to the nested views of a group row. The click listeners
 * set a label to the group's name, refill the row's NestedGroupAdapter and then dismiss the owning
 * GroupsAdapter's popup. For nested groups, a GroupAdapter lists the subgroups, and its click
 * callback swaps the nested adapter's items to the chosen subgroup. The row's views are looked up
 * by id on every click.
 */
package app.groups

import android.content.Context
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.adapters.GroupAdapter
import app.groups.GroupsAdapter.GroupViewHolder
import com.teltalia.vuit.R

import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper

class GroupPopup {

  private fun bindNestedGroupFromHeader(
    groups: List<GroupWrapper>,
    position: Int,
    nestedGroupView: RecyclerView,
    nestedGroups: RecyclerView,
    nestedGroupLabel: AppCompatTextView,
    adapter: NestedGroupAdapter,
    context: Context,
  ) {
    val items = groups[position].items
    // Visibility is chosen by the selected group's type, and a type matching none of the three
    // branches leaves the views and adapter untouched.
    when (groups[position].type) {
      NestedGroupAdapter.GroupType.GROUP -> {
        nestedGroups.hide()
        nestedGroupView.show()
        nestedGroupLabel.show()
        adapter.setItems(items)
      }
      NestedGroupAdapter.GroupType.NESTED_GROUP -> {
        nestedGroups.show()
        nestedGroupView.show()
        nestedGroupLabel.show()
        adapter.setItems(listOf()) // clear the current items
        // Each label is the subgroup's name plus its index, for example "News [i:2]". Every item
        // must wrap a GroupWrapper, or the cast throws.
        val mapped =
          items.mapIndexed { i: Int, item: GroupItem<*> -> "${(item.item as GroupWrapper).displayName} [i:$i]" } // set an index title for the list items
        nestedGroups.adapter = GroupAdapter(
          context,
          mapped,
          true,
          NestedGroupAdapter.GroupType.NESTED_GROUP,
          GroupItemLambda(adapter, items),
        )
      }
      NestedGroupAdapter.GroupType.LIST -> {
        nestedGroups.hide()
        nestedGroupView.show()
        nestedGroupLabel.hide()
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
      }
    }
  }

  class GroupClickListener(
    private val groups: List<GroupWrapper>,
    private val textView: TextView,
    private val groupsAdapter: GroupsAdapter,
    private val holder: GroupViewHolder,
  ) : GroupAdapter.OnGroupClickListener {
    override fun onItemClick(view: GroupAdapter.ItemViewHolder, position: Int) {
      textView.text = groups[position].displayName
      // Rebinding goes through GroupsAdapter using views taken from the clicked row's holder, so
      // that row layout must contain all three ids.
      groupsAdapter.bindNestedGroup(
        groups, // what the user selected
        position, // what index the user selected
        holder.view.findViewById(R.id.publisherGroupListPublisher),
        holder.view.findViewById(R.id.headerListPublisher),
        holder.view.findViewById(R.id.nestedGroupLabelPublisher),
        holder.view.findViewById<RecyclerView>(R.id.publisherGroupListPublisher).adapter as NestedGroupAdapter,
        holder.view.context,
      )
      // The popup is dismissed only after rebinding, and a null popupWindow skips it.
      groupsAdapter.popupWindow?.dismiss()
    }

  }

  internal class GroupItemLambda(
    private val nestedAdapter: NestedGroupAdapter,
    private val items: List<GroupItem<*>>
  ) : (String, Int) -> Unit {
    override fun invoke(clicked: String, index: Int) {
      // The index is the position in the label list, which lines up with items because the labels
      // were built with mapIndexed.
      nestedAdapter.setItems((items[index].item as GroupWrapper).items)
    }
  }

  internal class GroupMapLambda(
    private val map: Map<String, List<GroupItem<*>>>,
    private val nestedAdapter: NestedGroupAdapter
  ) : (String, Int) -> Unit {
    override fun invoke(clicked: String, position: Int) {
      // The lookup uses the clicked label text, and a label missing from the map gives null, which
      // the cast to a non-null list rejects.
      nestedAdapter.setItems(map[clicked] as List<GroupItem<*>>)
    }
  }

  class PopupGroupClickListener(
    private val groups: List<GroupWrapper>,
    private val textView: TextView,
    private val holder: GroupViewHolder,
    private val groupsAdapter: GroupsAdapter,
  ) : GroupAdapter.OnGroupClickListener {
    override fun onItemClick(view: GroupAdapter.ItemViewHolder, position: Int) {
      textView.text = groups[position].displayName
      (holder.view.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).setItems(groups[position].items)
      groupsAdapter.popupWindow?.dismiss()
    }

  }

}
