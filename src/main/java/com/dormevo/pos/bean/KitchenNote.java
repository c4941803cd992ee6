/*
 * Represents a named kitchen note that can hold child notes of its own type, so one object can act
 * as a group with its notes below it. clone makes a deep copy, equals compares every field
 * including the whole child list, and the class passes between Android components as a Parcelable.
 * Writing and reading use the same field order, and child notes go through the same CREATOR, so
 * nesting of any depth survives a round trip.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class KitchenNote implements Cloneable, Parcelable {

    private int id;
    /**
     * Starts as an empty list. If setListNote replaces it with null, writeTypedList and
     * createTypedArrayList carry that null across a parcel unchanged.
     */
    private List<KitchenNote> listNote = new ArrayList<>();
    private String name;
    private int sequence;

    public KitchenNote() {
    }

    /**
     * The note editor receives the note group in its arguments.
     */
    protected KitchenNote(Parcel in) {
        this.id = in.readInt();
        this.listNote = in.createTypedArrayList(CREATOR);
        this.name = in.readString();
        this.sequence = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeTypedList(listNote);
        dest.writeString(name);
        dest.writeInt(sequence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KitchenNote> CREATOR = new Creator<KitchenNote>() {
        @Override
        public KitchenNote createFromParcel(Parcel in) {
            return new KitchenNote(in);
        }

        @Override
        public KitchenNote[] newArray(int size) {
            return new KitchenNote[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<KitchenNote> getListNote() {
        return listNote;
    }

    public void setListNote(List<KitchenNote> listNote) {
        this.listNote = listNote;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public KitchenNote clone() {
        try {
            // super.clone copies id, name and sequence. The list is then rebuilt from a clone of
            // every child, so edits to the copy's notes never reach the original. A null child
            // makes o.clone() throw NullPointerException.
            KitchenNote copy = (KitchenNote) super.clone();
            if (listNote != null) {
                copy.listNote = new ArrayList<>();
                for (KitchenNote o : listNote) {
                    copy.listNote.add(o.clone());
                }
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
        KitchenNote that = (KitchenNote) o;
        return id == that.id
                && Objects.equals(listNote, that.listNote)
                && Objects.equals(name, that.name)
                && sequence == that.sequence;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, listNote, name, sequence);
    }
}
