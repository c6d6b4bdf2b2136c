/*
 * Tracks the subcategories whose hasChanges() is true, in the list passed to the constructor. That
 * list is held by reference, so the caller's list itself changes. Entries are matched by
 * subcategory id with a linear search. createCategory returns the tracked entry for a row if there
 * is one, so edits continue on it, and otherwise builds a fresh one. toggleCategory adds an
 * untracked entry once it has changes and removes a tracked one once it has none.
 */
package com.bratafen.oydapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SubCategorySelection {
  
  private final ArrayList<ContenedorDatosSubCateg> categories;

  SubCategorySelection(ArrayList<ContenedorDatosSubCateg> categories) {
    this.categories = categories;
  }
  
  private ContenedorDatosSubCateg findCategory(long id) {
    for (ContenedorDatosSubCateg category : categories) {
      if (category.getSubcategoryId() == id) {
        return category;
      }
    }
    return null;
  }
  
  private boolean containsCategory(ContenedorDatosSubCateg category) {
    return findCategory(category.getSubcategoryId()) != null;
  }
  
  void toggleCategory(ContenedorDatosSubCateg category) {
    if (containsCategory(category)) {
      if (!category.hasChanges()) {
        categories.remove(category);
      }
    } else {
      if (category.hasChanges()) {
        categories.add(category);
      }
    }
  }
  
  ContenedorDatosSubCateg createCategory(int groupPosition, int childPosition,
                                         List<Map.Entry<String, List<Categoria>>> data) {
    Categoria filterRow = data.get(groupPosition).getValue().get(childPosition);
    long key = filterRow.getCod();
    ContenedorDatosSubCateg cloned = findCategory(key);
    if (cloned != null) {
      return cloned;
    }
    String catName = filterRow.getCat();
    String scatName = filterRow.getSca();
    int selected = filterRow.getRad();
    long amount = filterRow.getExt();
    int flag = filterRow.getEst();
    ContenedorDatosSubCateg categ = new ContenedorDatosSubCateg(key, (short) flag, selected,
                                                                amount, scatName, catName);
    // The current values start equal to the row's own values.
    categ.setCurrentIndex((short) flag);
    categ.setCurrentCount(selected);
    categ.setCurrentTotal(amount);
    return categ;
  }

  boolean hasCategories() {
    return categories.size() > 0;
  }

}
