package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalMemberType;
import app.service.MemberTypeService;

import com.dormevo.pos.bean.MemberType;

import java.util.List;
import java.util.Map;

/**
 * The MemberTypeController.
 */
public class MemberTypeController extends BaseController {
    /**
     * Each method checks the mode on each call, except getMemberTypeList, which always uses the
     * remote service.
     */
    private final LocalMemberType localMemberType;
    private final MemberTypeService remoteMemberType;

    public MemberTypeController(Context context) {
        super(context);
        localMemberType = new LocalMemberType(context);
        remoteMemberType = new MemberTypeService();
    }

    public Map<String, Object> saveMemberType(MemberType memberType) {
        if (AppConfig.isServerMode()) {
            return localMemberType.saveMemberType(memberType);
        } else {
            return remoteMemberType.saveMemberType(memberType);
        }
    }

    /**
     * Calls deleteMemberType with the id.
     */
    public Map<String, Object> getMemberTypeById(int id) {
        if (AppConfig.isServerMode()) {
            return localMemberType.deleteMemberType(id);
        } else {
            return remoteMemberType.deleteMemberType(id);
        }
    }

    public Map<String, Object> getMemberTypes() {
        if (AppConfig.isServerMode()) {
            return localMemberType.getMemberTypes();
        } else {
            return remoteMemberType.getMemberTypes();
        }
    }

    /**
     * Always uses the remote service, in either mode.
     */
    public List<MemberType> getMemberTypeList() {
        return remoteMemberType.loadMemberTypes();
    }

    /**
     * Calls updateMemberType with the given type.
     */
    public Map<String, Object> deleteMemberType(MemberType memberType) {
        if (AppConfig.isServerMode()) {
            return localMemberType.updateMemberType(memberType);
        } else {
            return remoteMemberType.updateMemberType(memberType);
        }
    }

    public Map<String, Object> fetchMemberTypes() {
        return getMemberTypes();
    }
}
