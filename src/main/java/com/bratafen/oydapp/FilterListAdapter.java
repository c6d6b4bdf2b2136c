/*
 * Shows filter rows as an expandable list. Consecutive rows sharing a category name form a group,
 * and each child is a subcategory with a checkbox, a coverage distance and an expiry time.
 * setItems rebuilds the groups from a flat list, and every bind looks up the row's
 * ContenedorDatosSubCateg through SubCategorySelection by group and child position. Checkbox
 * changes set the category's current index (0 when checked, -1 when not), pass it to
 * toggleCategory, invalidate the options menu and redraw the list. Tapping coverage or expiry
 * opens a dialog; the radius and expiry dialogs target the CategoriesFragment with request codes 1
 * and 3.
 */
package com.bratafen.oydapp;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

class FilterListAdapter extends BaseExpandableListAdapter {
    private final CategoriesFragment filterFragment;
    private final LayoutInflater inflater;
    /**
     * Null before the first setItems and after one with no rows; the count methods then report 0.
     */
    private List<Entry<String, List<Categoria>>> groups;

    FilterListAdapter(CategoriesFragment filterFragment) {
        super();

        this.filterFragment = filterFragment;
        this.inflater = LayoutInflater.from(filterFragment.getActivity());
    }

    /**
     * Groups only consecutive rows with the same category name, so the input must be ordered by
     * category: A, A, B, A yields three groups, A(2), B(1) and A(1). Null or empty input returns
     * null. The adapter is notified before returning in both cases.
     */
    static List<Entry<String, List<Categoria>>> buildGroups(List<Categoria> itemRows, BaseExpandableListAdapter adapter) {
        if ((itemRows == null) || (itemRows.size() == 0)) {
            adapter.notifyDataSetChanged();

            return null;
        }

        List<Entry<String, List<Categoria>>> groups = new ArrayList<>();
        String groupName = itemRows.get(0).getCat();
        List<Categoria> children = new ArrayList<>();

        for (Categoria filterRow : itemRows) {
            // A change of name closes the current group and starts a new child list; the last
            // group is closed after the loop.
            if (!filterRow.getCat().equals(groupName)) {
                groups.add(new AbstractMap.SimpleEntry<>(
                        groupName, children));
                groupName = filterRow.getCat();

                children = new ArrayList<>();
            }

            children.add(filterRow);
        }

        groups.add(new AbstractMap.SimpleEntry<>(
                groupName, children));

        adapter.notifyDataSetChanged();

        return groups;
    }

    void setItems(List<Categoria> itemRows) {
        this.groups = buildGroups(itemRows, this);
    }

    @Override
    public Object getChild(int arg0, int arg1) {
        return null;
    }

    @Override
    public long getChildId(int arg0, int arg1) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition, boolean arg2, View view,
                             ViewGroup arg4) {
        // The row's data is fetched again by position on every bind rather than being cached in
        // the adapter.
        SubCategorySelection rowsManager = new SubCategorySelection(
                filterFragment.getCategories());
        final ContenedorDatosSubCateg categ = rowsManager.createCategory(
                groupPosition, childPosition, groups);
        TextView subcategoryView;
        final TextView coverageView;
        final TextView expireView;
        CheckBox checkBox;

        // A recycled view is reused only if it already carries a ChildViewHolder; otherwise a
        // fresh one is inflated.
        if ((view == null) ||
                ((ChildViewHolder) view.getTag()) == null) {
            // Si no hay view de un inflado anterior lo inflamos
            view = inflater.inflate(R.layout.filtro_list_child, arg4,
                    false);

            subcategoryView = (TextView) view.findViewById(R.id.lb_Sub_categoria);
            coverageView = (TextView) view
                    .findViewById(R.id.lb_cobertura);
            expireView = (TextView) view
                    .findViewById(R.id.lb_expire_time);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);

            ChildViewHolder holder = new ChildViewHolder();
            holder.subcategoryView = subcategoryView;
            holder.coverageView = coverageView;
            holder.expireView = expireView;
            holder.checkBox = checkBox;

            view.setTag(holder);
        } else {
            // Si hay view de un inflado anterior lo reutilizamos cargando los
            // textview en los componentes como lo necesitemos
            ChildViewHolder holder = (ChildViewHolder) view.getTag();

            subcategoryView = holder.subcategoryView;
            coverageView = holder.coverageView;
            expireView = holder.expireView;
            checkBox = holder.checkBox;
        }

        ((ChildViewHolder) view.getTag()).data = categ;

        // The holder's data has just been set to this row, and the listeners below read it back
        // from the row's tag at click time, so a recycled view acts on the row it currently shows.
        // Rows whose category reports isChecked are hidden entirely.
        if (categ.isChecked()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            subcategoryView.setText(categ.getName());

            int point = categ.getCurrentCount();
            String strPoint;
            int arrayID = R.array.pref_unidades_listArray;

            SharedPreferences alerts_pref = PreferenceManager.getDefaultSharedPreferences(filterFragment.getActivity());

            // The "uni" preference holds an index into pref_unidades_listArray, and the entry at
            // that index is appended as the unit label.
            String unidad = alerts_pref
                    .getString("uni", "10");
            String[] unidades = MyApp.appContext.getResources()
                    .getStringArray(arrayID);

            strPoint = " " + unidades[Integer.parseInt(unidad)];
            // A count of 0 shows as "∞" plus the unit. With unit index "1" the count is converted
            // first; for example, 10 becomes round(6.21) = 6.
            if (point == 0)
                strPoint = "∞" + strPoint;
            else {
                // Kilómetros a millas
                if (unidad.equals("1"))
                    point = (int) Math.round(point * 0.621371192);

                strPoint = point + strPoint;
            }

            coverageView.setText(strPoint);
            coverageView.setVisibility(View.VISIBLE);
            coverageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragment dialog;

                    // Coordinates of exactly 0 and 0 take the info-dialog path instead of opening
                    // NewRadioDialog.
                    if ((filterFragment.getLatitude() == 0)
                            && (filterFragment.getLongitude() == 0)) {
                        String strInfoTitle = filterFragment
                                .getString(R.string.categoria_mi_ubic_title);

                        dialog = InfoDialogFragment
                                .newInstance(
                                        strInfoTitle,
                                        filterFragment
                                                .getString(R.string.categoria_msj_dialog_simple));
                    } else {
                        // Three getParent steps reach the row view that holds the ChildViewHolder
                        // tag, so this depends on the nesting in filtro_list_child.
                        View tLayout = (View) coverageView.getParent()
                                .getParent().getParent();
                        ContenedorDatosSubCateg cat = ((ChildViewHolder) tLayout
                                .getTag()).data;

                        dialog = NewRadioDialog
                                .newInstance(((TextView) view).getText()
                                        .toString(), cat);

                        // Only the radius dialog is targeted at the fragment; the info dialog has
                        // no target.
                        dialog.setTargetFragment(filterFragment, 1);
                    }

                    dialog.show(filterFragment.getParentFragmentManager(),
                            "dialog");
                }
            });

            // Set expire time
            long totalExpireTime = categ.getCurrentTotal();
            // Expiry is shown in whole hours, with partial hours truncated. 0 shows "∞" with the
            // hours string, and exactly 720 uses the month string. Other multiples of 24 show
            // days, such as 24 giving "1" plus str_dia and 48 giving "2" plus str_dia plus "s".
            // Anything else shows hours, for example 36. The 720 test comes first, so 720 never
            // appears as 30 days.
            int expireHours = (int) TimeUnit.MILLISECONDS
                    .toHours(totalExpireTime);

            if (expireHours == 0)
                strPoint = "∞" + filterFragment.getActivity().getString(
                        R.string.str_horas);
            else if (expireHours == 720)
                strPoint = filterFragment.getActivity().getString(R.string.str_mes);
            else if (expireHours % 24 == 0) {
                if (expireHours / 24 == 1)
                    strPoint = (expireHours / 24)
                            + filterFragment.getActivity().getString(
                            R.string.str_dia);
                else
                    strPoint = (expireHours / 24)
                            + filterFragment.getActivity()
                            .getString(R.string.str_dia) + "s";
            } else
                strPoint = expireHours
                        + filterFragment.getActivity().getString(R.string.str_horas);

            expireView.setText(strPoint);

            expireView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    View tLayout = (View) v.getParent().getParent()
                            .getParent();
                    ContenedorDatosSubCateg cat = ((ChildViewHolder) tLayout
                            .getTag()).data;

                    ExpireTimeDialog dialog = ExpireTimeDialog
                            .newInstance(((TextView) v).getText()
                                    .toString(), cat);

                    // Request code 3 keeps expiry results apart from the radius dialog's code 1.
                    dialog.setTargetFragment(filterFragment, 3);
                    dialog.show(filterFragment.getParentFragmentManager(),
                            "dialog");
                }
            });

            // The listener of the row this view showed before must not fire on the new row.
            checkBox.setOnCheckedChangeListener(null);
            // Set checkbox
            if (categ.getCurrentIndex() == 0) {
                checkBox.setChecked(true);

                setRowEnabled(coverageView, expireView,
                        subcategoryView, true);
            } else {
                checkBox.setChecked(false);

                setRowEnabled(coverageView, expireView,
                        subcategoryView, false);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                        CompoundButton cbChecked, boolean arg1) {
                    // The checkbox sits two levels below the tagged row view, one level fewer than
                    // the text views.
                    View tLayout = (View) cbChecked.getParent().getParent();
                    ContenedorDatosSubCateg cat = ((ChildViewHolder) tLayout.getTag()).data;

                    setRowEnabled(coverageView, expireView, subcategoryView, arg1);

                    // toggleCategory receives the category with its new index already set.
                    // notifyDataSetChanged then rebinds, which also recomputes the group checkbox.
                    cat.setCurrentIndex(arg1 ? 0 : -1);

                    SubCategorySelection rowsManager = new SubCategorySelection(
                            filterFragment.getCategories());
                    rowsManager.toggleCategory(cat);

                    filterFragment.getActivity()
                            .invalidateOptionsMenu();

                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    /**
     * Enabled rows are fully opaque and disabled ones drawn at 0.3 alpha; disabled text views also
     * stop delivering clicks to their listeners.
     */
    private void setRowEnabled(TextView cobertura, TextView expire,
                               TextView categoria, boolean checked) {
        float alpha;

        if (checked)
            alpha = 1;
        else
            alpha = (float) 0.3;

        cobertura.setEnabled(checked);
        cobertura.setAlpha(alpha);
        expire.setEnabled(checked);
        expire.setAlpha(alpha);
        categoria.setEnabled(checked);
        categoria.setAlpha(alpha);
    }

    @Override
    public int getChildrenCount(int arg0) {
        if (this.groups == null) return 0;
        return this.groups.get(arg0).getValue().size();
    }

    @Override
    public Object getGroup(int arg0) {
        return null;
    }

    @Override
    public int getGroupCount() {
        if (this.groups == null) return 0;
        return this.groups.size();
    }

    @Override
    public long getGroupId(int arg0) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean arg1, View arg2,
                             ViewGroup arg3) {
        TextView titleView;
        View view = arg2;
        CheckBox checkBox;
        // The group title is the entry key, the category name shared by its children.
        String categoryTitle = groups.get(groupPosition).getKey();

        if ((view == null)
                || ((GroupViewHolder) view.getTag()) == null) {
            view = inflater.inflate(
                    R.layout.filtro_list_group, arg3, false);

            titleView = (TextView) view.findViewById(R.id.lb_categoria);
            checkBox = (CheckBox) view.findViewById(R.id.check_group);

            GroupViewHolder holder = new GroupViewHolder();
            holder.titleView = titleView;
            holder.checkBox = checkBox;

            view.setTag(holder);
        } else {
            GroupViewHolder holder = (GroupViewHolder) view.getTag();

            titleView = holder.titleView;
            checkBox = holder.checkBox;
        }

        // Ya configuré los componentes, ahora les asigno los valores
        titleView.setText(categoryTitle);

        // The group position is kept in the checkbox tag so the listener reads which group it
        // belongs to, even after the view is recycled.
        checkBox.setTag(groupPosition);
        checkBox.setFocusable(false);

        // The group checkbox shows checked when at least one child has current index 0; the loop
        // stops at the first such child.
        boolean checked = false;
        SubCategorySelection rowsManager = new SubCategorySelection(
                filterFragment.getCategories());
        for (int i = 0; i < groups.get(groupPosition).getValue().size(); i++) {
            ContenedorDatosSubCateg categ = rowsManager.createCategory(
                    groupPosition, i, groups);
            checked = categ.getCurrentIndex() == 0;

            if (checked)
                break;
        }

        // The listener is cleared before setChecked so that binding does not fire the previous
        // listener and toggle categories.
        checkBox.setOnCheckedChangeListener(null);
        if (checked) {
            checkBox.setChecked(true);
            titleView.setAlpha(1);

        } else {
            checkBox.setChecked(false);
            titleView.setAlpha((float) 0.3);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton grCheckBox, boolean arg1) {
                SubCategorySelection rowsManager = new SubCategorySelection(
                        filterFragment.getCategories());
                int index = (Integer) grCheckBox.getTag();

                List<Categoria> categorias =
                        groups.get(index).getValue();

                // Only children whose index differs from the group's new state are changed and
                // passed to toggleCategory; the rest are skipped by continue. For example,
                // checking a group whose children have indexes 0, -1 and -1 toggles only the last
                // two, and children with any other index are left alone.
                for (int i = 0; i < categorias.size(); i++) {
                    ContenedorDatosSubCateg catG = rowsManager
                            .createCategory(index, i, groups);
                    if ((catG.getCurrentIndex() == -1) && arg1)
                        catG.setCurrentIndex(0);
                    else if ((catG.getCurrentIndex() == 0) && !arg1)
                        catG.setCurrentIndex(-1);
                    else
                        continue;

                    rowsManager.toggleCategory(catG);
                }

                filterFragment.getActivity()
                        .invalidateOptionsMenu();

                notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Caches a child row's views and the data currently bound to it, which the click and check
     * listeners read through the row's tag.
     */
    private static class ChildViewHolder {
        TextView subcategoryView;
        TextView coverageView;
        TextView expireView;
        CheckBox checkBox;
        ContenedorDatosSubCateg data;
    }

    /**
     * Caches a group row's title and checkbox so recycled group views skip findViewById.
     */
    private static class GroupViewHolder {
        TextView titleView;
        CheckBox checkBox;
    }
}
