package app.manager;

import com.dormevo.pos.bean.MemberGift;

/**
 * What the member gift editor asks of the gift screen: store a new gift, change one or delete
 * one. The gifts afterwards come back to the editor.
 */
public interface MemberGiftManager {

    void add(MemberGift gift);

    void update(MemberGift gift);

    void delete(MemberGift gift);
}
