package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class KitchenNote implements Cloneable {

    private int id;
    private List<KitchenNote> listNote = new ArrayList<>();
    private String name;
    private int sequence;

    public KitchenNote() {
    }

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
