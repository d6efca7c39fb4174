/*
 * Data model for one named category and its options, each carrying a name, an id and an inventory
 * string. ShoppingSelectView reads each category's name and each option's name and inventory, and
 * an inventory of exactly "0" makes that option disabled.
 */
package com.gartevan.repairrent.view.flowlayout;

import java.util.List;

public class BigClassification {
    /**
     * Public and without a setter, so callers fill it directly; getSmallClassifications returns
     * this same list reference.
     */
    public List<SmallClassification> smallClassifications;
    private String name; // 大类名

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SmallClassification> getSmallClassifications() {
        return smallClassifications;
    }

    public static class SmallClassification {

        private String name;
        private String id;
        private String inventory;
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInventory(String inventory) {
            this.inventory = inventory;
        }

        public String getInventory(){
            return inventory;
        }

        @Override
        public String toString() {
            return "SmallClassification{" +
                    "name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    ", inventory='" + inventory + '\'' +
                    '}';
        }
    }

}
