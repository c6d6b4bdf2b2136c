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
                                         List<Map.Entry<String, List<FilterRow>>> data) {
    FilterRow filterRow = data.get(groupPosition).getValue().get(childPosition);
    long key = filterRow.getCategoryId();
    ContenedorDatosSubCateg cloned = findCategory(key);
    if (cloned != null) {
      return cloned;
    }
    String catName = filterRow.getCategoryName();
    String scatName = filterRow.getSubcategoryName();
    int selected = filterRow.getMode();
    long amount = filterRow.getDurationMillis();
    int flag = filterRow.getEnabled();
    ContenedorDatosSubCateg categ = new ContenedorDatosSubCateg(key, (short) flag, selected,
                                                                amount, scatName, catName);
    categ.setCurrentIndex((short) flag);
    categ.setCurrentCount(selected);
    categ.setCurrentTotal(amount);
    return categ;
  }

  boolean hasCategories() {
    return categories.size() > 0;
  }

}
