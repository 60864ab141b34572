/*
 * A named group of product tags with an expanded flag for the group. The group entity and the tag
 * list are read-only, while expanded and each tag's selected flag can be toggled.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class TagGroup {

    private TagGroupEntity tagGroupEntity;
    private List<ProductTagEntity> productTagEntities;
    /**
     * Starts false; setExpanded is the only way to change it.
     */
    private boolean expanded;

    public static class TagGroupEntity {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ProductTagEntity {
        private String name;
        private boolean selected;

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public TagGroupEntity getTagGroupEntity() {
        return tagGroupEntity;
    }

    public List<ProductTagEntity> getProductTagEntities() {
        // Returns the live list, possibly null; toggling a tag's selected flag shows for every
        // holder of that list.
        return productTagEntities;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
