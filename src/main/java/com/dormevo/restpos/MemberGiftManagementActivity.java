package com.dormevo.restpos;

/**
 * The gift management of the member menu (MemberMainActivity): the same screen as
 * MgrMemberGiftManagementActivity, whose fragments it hosts.
 */
public class MemberGiftManagementActivity extends MgrMemberGiftManagementActivity {
}
