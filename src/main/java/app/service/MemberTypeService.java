/*
 * Member type service whose methods each run inside an asyncRunner.runRead task, including insert,
 * delete and update, and reply with the full member type list and status "1". loadMemberTypes
 * returns a plain list instead of a result map, passing it out of the task through the memberTypes
 * field.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.MemberTypeDao;
import com.dormevo.pos.bean.MemberType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberTypeService extends BaseService {
	private final MemberTypeDao memberTypeManager;
	/**
	 * Set by the task in loadMemberTypes and returned right after runRead; it holds whatever the
	 * last load produced.
	 */
	private List<MemberType> memberTypes;

	public MemberTypeService() {
		memberTypeManager = asyncRunner.getMemberTypeDao();
	}

	/**
	 * add member type.
	 * @param memberType member type object
	 * @return instruction, memberType list
	 */
	public Map<String, Object> saveMemberType(final MemberType memberType) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				memberTypeManager.insert(memberType);
				// findAll runs after insert in the same task, so the reply lists the new row along
				// with all others.
				result.put("serviceData", memberTypeManager.findAll());
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

	/**
	 * delete a memberType.
	 * @param id memberType id
	 * @return instruction, memberType list
	 */
	public Map<String, Object> deleteMemberType(final int id) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				memberTypeManager.delete(id);
				result.put("serviceData", memberTypeManager.findAll());
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

	/**
	 * get member type list.
	 * @return instruction, memberType list
	 */
	public Map<String, Object> getMemberTypes() {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				result.put("serviceData", memberTypeManager.findAll());
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

	/**
	 * Unlike the other methods, this returns the list itself rather than a status map; callers get
	 * the value stored in memberTypes once runRead returns.
	 */
	public List<MemberType> loadMemberTypes() {
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				memberTypes = memberTypeManager.findAll();
			}
		});

		return memberTypes;
	}

	/**
	 * update memberType.
	 * @param memberType  memberType object
	 * @return instruction, memberType list
	 */
	public Map<String, Object> updateMemberType(final MemberType memberType) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				memberTypeManager.update(memberType);
				result.put("serviceData", memberTypeManager.findAll());
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

}
