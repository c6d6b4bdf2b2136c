/*
 * Feeds an expandable list of category headers, each with radio-button rows for its subcategories,
 * and keeps at most one subcategory selected. Child rows are rebuilt from groups on every bind,
 * with their checked state derived from selectedCategory by id. Each RadioButton's tag carries
 * that row's container, so the click handler and uncheckOthers can update it. A click toggles the
 * row, updates selectedCategory and reports to the SelectionListener. Both counts stay zero until
 * setGroups has run.
 */
package com.bratafen.oydapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SubcategoryAdapter extends BaseExpandableListAdapter {

    /**
     * Every RadioButton ever inflated, kept so uncheckOthers can clear a checked button in another
     * row view; it grows only when a new row view is created, not when one is reused.
     */
    private final ArrayList<RadioButton> radioButtons = new ArrayList<>();
    private final LayoutInflater inflater;
    private SelectionListener listener;
    private List<Map.Entry<String, List<Categoria>>> groups;
    /**
     * The current choice, or null; set by the constructor, by binding a selected child and by
     * clicks, and read back through getSelection.
     */
    private ContenedorDatosSubCateg selectedCategory;

    SubcategoryAdapter(CategoryListFragment callback, ContenedorDatosSubCateg selected) {
        selectedCategory = selected;
        inflater = LayoutInflater.from(callback.getActivity());
        try {
            listener = callback;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh container on every call, so state set on an earlier one does not carry over
     * and selection is recomputed by id: with selectedCategory id 7, a child with categoryId 7
     * gets state 0 and any other gets -1.
     */
    private ContenedorDatosSubCateg buildChildCategory(int groupPosition, int childPosition) {
        Categoria categoria = groups.get(groupPosition).getValue().get(childPosition);
        long subcategoryId = categoria.getCod();
        String subcategoryName = categoria.getSca();
        String categoryName = categoria.getCat();
        // 0 marks the selected entry, -1 an unselected one
        int checked = (getSelectedId() == subcategoryId ? 0 : -1);
        ContenedorDatosSubCateg cat = new ContenedorDatosSubCateg(subcategoryId, checked, 0, 0, subcategoryName, categoryName);
        cat.setCurrentIndex(checked);

        return cat;
    }

    private long getSelectedId() {
        return (selectedCategory != null ? selectedCategory.getSubcategoryId() : 0);
    }

    /**
     * Stops after the first other checked button, since single selection means there is at most
     * one; its tagged container is set to -1 so a later click treats it as unselected.
     */
    private void uncheckOthers(RadioButton rb) {
        if (radioButtons != null) {
            for (RadioButton radioButton : radioButtons) {
                if (radioButton.isChecked() && radioButton != rb) {
                    radioButton.setChecked(false);
                    ((ContenedorDatosSubCateg) radioButton.getTag()).setCurrentIndex(-1);
                    break;
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ContenedorDatosSubCateg categoria = buildChildCategory(groupPosition, childPosition);

        TextView lblListChild;
        RadioButton chkRadio;
        ChildViewHolder viewHolder;

        if (convertView != null && (viewHolder = (ChildViewHolder) convertView.getTag()) != null) {
            lblListChild = viewHolder.label;
            chkRadio = viewHolder.radio;
        } else {
            convertView = inflater.inflate(R.layout.filtro_list_child2, parent, false);
            lblListChild = convertView.findViewById(R.id.lb_Sub_categoria);
            chkRadio = convertView.findViewById(R.id.checkRadioGroup);
            radioButtons.add(chkRadio);
            ChildViewHolder holder = new ChildViewHolder();
            holder.label = lblListChild;
            holder.radio = chkRadio;
            convertView.setTag(holder);
        }

        lblListChild.setText(categoria.getName());

        // The tag is reset on every bind, so a reused row's click handler reads the container of
        // the child it now shows.
        chkRadio.setTag(categoria);
        // Binding a selected child clears any other checked radio first and makes this container
        // the current choice.
        if (categoria.getCurrentIndex() == 0) {
            uncheckOthers(chkRadio);
            selectedCategory = categoria;
            chkRadio.setChecked(true);
        } else {
            chkRadio.setChecked(false);
        }
        chkRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContenedorDatosSubCateg subcategory = (ContenedorDatosSubCateg) v.getTag();
                // A click on an unselected row selects it and clears the others; a click on the
                // selected row deselects it, leaving nothing chosen.
                if(subcategory.getCurrentIndex() == -1) {
                    uncheckOthers((RadioButton) v);
                    subcategory.setCurrentIndex(0);
                    selectedCategory = subcategory;
                    ((RadioButton) v).setChecked(true);
                } else {
                    subcategory.setCurrentIndex(-1);
                    selectedCategory = null;
                    ((RadioButton) v).setChecked(false);
                }
                // The listener hears about both selecting and deselecting and receives the
                // container whose state just changed.
                listener.onSelectionChanged(subcategory);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups == null ? 0 : groups.get(groupPosition).getValue().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        String headerTitle = "";
        // Any failure reading the header, such as groups still being null or an out-of-range
        // position, shows the progress_updating string instead.
        try {
            headerTitle = groups.get(groupPosition).getKey();
        } catch (Exception e) {
            headerTitle = MyApp.appContext.getString(R.string.progress_updating);
        }

        TextView lblListHeader;
        GroupViewHolder viewHolder;

        if (convertView != null && (viewHolder = (GroupViewHolder) convertView.getTag()) != null) {
            lblListHeader = viewHolder.label;
        } else {
            convertView = inflater.inflate(R.layout.filtro_list_group2, parent, false);
            lblListHeader = convertView.findViewById(R.id.lb_categoria);
            GroupViewHolder holder = new GroupViewHolder();
            holder.label = lblListHeader;
            convertView.setTag(holder);
        }

        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the list that every position-based method indexes into.
     */
    void setGroups(List<Categoria> list) {
        groups = FilterListAdapter.buildGroups(list, this);
    }

    ContenedorDatosSubCateg getSelection() {
        return selectedCategory;
    }

    /**
     * Clicking the row's radio runs the click listener set in getChildView, so the row toggles
     * exactly as a tap on the radio would.
     */
    void performChildClick(View view) {
        RadioButton radio = view.findViewById(R.id.checkRadioGroup);
        radio.performClick();
    }

    public interface SelectionListener {
        void onSelectionChanged(ContenedorDatosSubCateg contenedorDatosSubCateg);
    }

    private static class GroupViewHolder {
        TextView label;
    }

    private static class ChildViewHolder {
        RadioButton radio;
        TextView label;
    }

}
