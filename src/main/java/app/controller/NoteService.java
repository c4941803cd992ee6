/*
 * Passes each note request straight to app.service.NoteService and returns its reply map
 * unchanged. No mode check is made, and the one service is built in the constructor.
 */
package app.controller;

import android.content.Context;

import com.dormevo.pos.bean.Note;

import java.util.Map;

/**
 * Notes (void reasons and the like, by type) are kept in the local database.
 */
public class NoteService extends BaseController {

    private final app.service.NoteService remoteNoteService;

    public NoteService(Context context) {
        super(context);
        remoteNoteService = new app.service.NoteService();
    }

    public Map<String, Object> loadNotes(int type) {
        return remoteNoteService.getNotes(type);
    }

    public Map<String, Object> addNote(Note note) {
        return remoteNoteService.addNote(note);
    }

    public Map<String, Object> updateNote(Note note) {
        return remoteNoteService.updateNote(note);
    }

    /**
     * Deletion takes only the int id, while add and update take a whole Note.
     */
    public Map<String, Object> deleteNote(int noteId) {
        return remoteNoteService.deleteNote(noteId);
    }
}
