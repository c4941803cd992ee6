package app.service;

import app.dao.AsyncRunner;
import app.dao.NoteDao;
import com.dormevo.pos.bean.Note;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteService extends BaseService {
	private final NoteDao noteManager;

	public NoteService() {
		noteManager = asyncRunner.getNoteDao();
	}

	/**
	 * add note.
	 * @param note note object
	 * @return instruction, note list
	 */
	public Map<String, Object> addNote(final Note note) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				noteManager.insert(note);
				List<Note> notes = noteManager.findByType(1);

				result.put("serviceStatus", "1");
				result.put("serviceData", notes);
			}
		});
		return result;
	}

	/**
	 * delete note.
	 * @param id note id
	 * @return instruction, note list
	 */
	public Map<String, Object> deleteNote(final int id) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				noteManager.delete(id);
				List<Note> notes = noteManager.findByType(1);
				result.put("serviceStatus", "1");
				result.put("serviceData", notes);
			}
		});
		return result;
	}

	/**
	 * get note list by type.
	 * @param type note list type
	 * @return instruction, note list
	 */
	public Map<String, Object> getNotes(final int type) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				List<Note> notes = noteManager.findByType(type);
				result.put("serviceStatus", "1");
				result.put("serviceData", notes);
			}
		});
		return result;
	}

	/**
	 * update note.
	 * @param note note object
	 * @return instruction, note list
	 */
	public Map<String, Object> updateNote(final Note note) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				noteManager.update(note);
				List<Note> notes = noteManager.findByType(1);
				result.put("serviceStatus", "1");
				result.put("serviceData", notes);
			}
		});
		return result;
	}

}
