/*
 * Forwards gift card add, delete, filtered listing, bulk update and single update calls to
 * LocalGiftCard when AppConfig.isServerMode() is true, and to GiftCardService otherwise. The mode
 * is read per call, and each backend result map is returned unchanged.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalGiftCard;
import app.service.GiftCardService;

import com.dormevo.pos.bean.GiftCard;

import java.util.List;
import java.util.Map;

public class GiftCardController extends BaseController {
    private final LocalGiftCard localGiftCard;
    private final GiftCardService remoteGiftCard;

    public GiftCardController(Context context) {
        super(context);
        localGiftCard = new LocalGiftCard(context);
        remoteGiftCard = new GiftCardService();
    }

    public Map<String, Object> saveGiftCard(GiftCard giftCard) {
        if (AppConfig.isServerMode()) {
            return localGiftCard.addGiftCard(giftCard);
        } else {
            return remoteGiftCard.addGiftCard(giftCard);
        }
    }

    /**
     * The id is an int here, while category and hold order ids elsewhere are long.
     */
    public Map<String, Object> deleteGiftCard(int id) {
        if (AppConfig.isServerMode()) {
            return localGiftCard.deleteGiftCard(id);
        } else {
            return remoteGiftCard.deleteGiftCard(id);
        }
    }

    /**
     * The gift cards with this status.
     */
    public Map<String, Object> getGiftCards(int status) {
        if (AppConfig.isServerMode()) {
            return localGiftCard.getGiftCards(status);
        } else {
            return remoteGiftCard.getGiftCards(status);
        }
    }

    /**
     * The whole list goes to updateGiftCards in one call, so the backend's method decides how
     * records are written.
     */
    public Map<String, Object> syncGiftCards(List<GiftCard> giftCards) {
        if (AppConfig.isServerMode()) {
            return localGiftCard.updateGiftCards(giftCards);
        } else {
            return remoteGiftCard.updateGiftCards(giftCards);
        }
    }

    /**
     * A single card goes to updateGiftCard, the singular counterpart of the bulk call above.
     */
    public Map<String, Object> updateGiftCard(GiftCard giftCard) {
        if (AppConfig.isServerMode()) {
            return localGiftCard.updateGiftCard(giftCard);
        } else {
            return remoteGiftCard.updateGiftCard(giftCard);
        }
    }
}
