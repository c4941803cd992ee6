package app.service;

import app.dao.AsyncRunner;
import app.dao.GiftCardDao;
import app.dao.GiftCardLogDao;
import app.util.DateTimeUtil;
import com.dormevo.pos.bean.GiftCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service methods return a map with "serviceStatus" and, for most calls, "serviceData". The map is
 * filled inside an AsyncRunner task, so it holds values only once that task has run.
 */
public class GiftCardService extends BaseService {
	
	private final GiftCardDao giftCardManager;
	private final GiftCardLogDao giftCardLogManager;
	
	public GiftCardService() {
		giftCardManager = asyncRunner.getGiftCardDao();
		giftCardLogManager = asyncRunner.getGiftCardLogDao();
		
	}

	/**
	 * add gift card.
	 * @param giftCard gift card object
	 * @return instruction, gift card list
	 */
	public Map<String, Object> addGiftCard(final GiftCard giftCard) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				// The time is set before insert so that the stored row carries it.
				giftCard.setCreateTime(DateTimeUtil.now());
				giftCardManager.insert(giftCard);
				List<GiftCard> giftCards = giftCardManager.findByStatus(1);
				result.put("serviceStatus", "1");
				result.put("serviceData", giftCards);
			}
		});
		return result;
	}

	/**
	 * delete a gift card.
	 * @param id gift card id
	 * @return instruction
	 */
	public Map<String, Object> deleteGiftCard(final int id) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				giftCardManager.delete(id);
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

	/**
	 * get gift card list by status.
	 * @param status gift card status
	 * @return instruction, gift card list
	 */
	public Map<String, Object> getGiftCards(final int status) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				List<GiftCard> giftCards = giftCardManager.findByStatus(status);
				result.put("serviceStatus", "1");
				result.put("serviceData", giftCards);
			}
		});
		return result;
	}

	/**
	 * update gift card list.
	 * @param giftCards gift card list
	 * @return instruction
	 */
	public Map<String, Object> updateGiftCards(final List<GiftCard> giftCards) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				giftCardManager.update(giftCards);
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

	/**
	 * update gift card.
	 * @param giftCard gift card object
	 * @return instruction
	 */
	public Map<String, Object> updateGiftCard(final GiftCard giftCard) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				giftCardManager.update(giftCard);
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}
	
	
}
