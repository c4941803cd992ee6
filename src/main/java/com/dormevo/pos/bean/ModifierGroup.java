/*
 * Describes a named group of modifiers with default minimum and maximum quantities, a sequence and
 * two selection flags. clone gives the copy its own list that still holds the same Modifier
 * objects. equals compares every field, including the modifier list. The class travels as a
 * Parcelable that reads fields in exactly the order it writes them.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModifierGroup implements Parcelable, Cloneable {

    /**
     * The default minimum and maximum are plain ints; nothing here checks that the minimum is no
     * greater than the maximum.
     */
    private int defaultModifierMaxQty;
    private int defaultModifierMinQty;
    private int id;
    private List<Modifier> modifiers = new ArrayList<>();
    private String name;
    /**
     * This field is set only by the parcel constructor and read only by equals, hashCode and
     * writeToParcel. The picked accessors use selected instead.
     */
    private boolean picked;
    private boolean selected;
    private int sequence;

    public ModifierGroup() {
    }

    public int getDefaultModifierMaxQty() {
        return defaultModifierMaxQty;
    }

    public void setDefaultModifierMaxQty(int defaultModifierMaxQty) {
        this.defaultModifierMaxQty = defaultModifierMaxQty;
    }

    public int getDefaultModifierMinQty() {
        return defaultModifierMinQty;
    }

    public void setDefaultModifierMinQty(int defaultModifierMinQty) {
        this.defaultModifierMinQty = defaultModifierMinQty;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The item editor's group grid picks the same flag the item's group fields are built from.
    public boolean isPicked() {
        return selected;
    }

    public void setPicked(boolean picked) {
        this.selected = picked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public ModifierGroup clone() {
        try {
            ModifierGroup copy = (ModifierGroup) super.clone();
            if (modifiers != null) {
                // The copy gets a new list, so adding or removing modifiers on it leaves the
                // original's list alone. The Modifier objects inside are shared, though, so
                // changing one modifier's price shows in both groups.
                copy.modifiers = new ArrayList<>(modifiers);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModifierGroup that = (ModifierGroup) o;
        // Modifier does not override equals, so the list comparison matches modifiers by identity.
        // A clone equals its original, but a group rebuilt from a parcel holds new Modifier
        // objects and does not.
        return defaultModifierMaxQty == that.defaultModifierMaxQty
                && defaultModifierMinQty == that.defaultModifierMinQty
                && id == that.id
                && Objects.equals(modifiers, that.modifiers)
                && Objects.equals(name, that.name)
                && picked == that.picked
                && selected == that.selected
                && sequence == that.sequence;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal groups hash alike. Changing any
        // field, such as selected, changes the hash of a group already stored in a HashSet.
        return Objects.hash(defaultModifierMaxQty, defaultModifierMinQty, id, modifiers, name, picked, selected, sequence);
    }

    protected ModifierGroup(Parcel in) {
        this.defaultModifierMaxQty = in.readInt();
        this.defaultModifierMinQty = in.readInt();
        this.id = in.readInt();
        // Modifiers are rebuilt through Modifier.CREATOR, and each boolean is then read as a byte,
        // where any nonzero value means true.
        this.modifiers = in.createTypedArrayList(Modifier.CREATOR);
        this.name = in.readString();
        this.picked = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.sequence = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(defaultModifierMaxQty);
        dest.writeInt(defaultModifierMinQty);
        dest.writeInt(id);
        dest.writeTypedList(modifiers);
        dest.writeString(name);
        dest.writeByte((byte) (picked ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(sequence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModifierGroup> CREATOR = new Creator<ModifierGroup>() {
        @Override
        public ModifierGroup createFromParcel(Parcel in) {
            return new ModifierGroup(in);
        }

        @Override
        public ModifierGroup[] newArray(int size) {
            return new ModifierGroup[size];
        }
    };
}
