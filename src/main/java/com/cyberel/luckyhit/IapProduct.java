/*
 * Lists the items that can be bought, each pairing a store SKU with a marketplace code, and maps a
 * SKU and a marketplace back to the item. Every item here uses marketplace "US".
 */
package com.cyberel.luckyhit;

public enum IapProduct {
	
	COIN_PACK_A  ("slot_vegasjackpot_coin_a", "US"),
	COIN_PACK_B  ("slot_vegasjackpot_coin_b", "US"),
	COIN_PACK_C  ("slot_vegasjackpot_coin_c", "US"),
	COIN_PACK_D  ("slot_vegasjackpot_coin_d", "US"),
	COIN_PACK_E  ("slot_vegasjackpot_coin_e", "US"),
	COIN_PACK_F  ("slot_vegasjackpot_coin_f", "US"),
	
	DIAMOND_PACK_A  ("slot_vegasjackpot_diamond_a", "US"),
	DIAMOND_PACK_B  ("slot_vegasjackpot_diamond_b", "US"),
	DIAMOND_PACK_C  ("slot_vegasjackpot_diamond_c", "US"),
	DIAMOND_PACK_D  ("slot_vegasjackpot_diamond_d", "US"),
	DIAMOND_PACK_E  ("slot_vegasjackpot_diamond_e", "US"),
	DIAMOND_PACK_F  ("slot_vegasjackpot_diamond_f", "US"),
	
	BECOME_VIP ("slot_vegasluckyslots_vip", "US"),
	PIGGY_BANK ("slot_vegasluckyslots_pig", "US"),
	FIRST_PURCHASE ("slot_vegasjackpot_first_purchase", "US");
	
	/**
	 * The items are checked in a fixed order (coin packs A to F, diamond packs A to F,
	 * FIRST_PURCHASE, BECOME_VIP, PIGGY_BANK), and the first item whose SKU and marketplace both
	 * match is returned, or null if none does. The marketplace matches by reference or by equals,
	 * so a null marketplace or a null sku never matches. For example, ("slot_vegasjackpot_coin_c",
	 * "US") returns COIN_PACK_C, while the same SKU with "DE" returns null.
	 */
	public static IapProduct fromSkuAndMarketplace(final String sku, final String marketplace) {
		
		
		if(COIN_PACK_A.getSku().equals(sku) && (COIN_PACK_A.getMarketplace() == marketplace || COIN_PACK_A.getMarketplace().equals(marketplace))) {
			return COIN_PACK_A;
		}
		
		if(COIN_PACK_B.getSku().equals(sku) && (COIN_PACK_B.getMarketplace() == marketplace || COIN_PACK_B.getMarketplace().equals(marketplace))) {
			return COIN_PACK_B;
		}
		
		if(COIN_PACK_C.getSku().equals(sku) && (COIN_PACK_C.getMarketplace() == marketplace || COIN_PACK_C.getMarketplace().equals(marketplace))) {
			return COIN_PACK_C;
		}
		
		if(COIN_PACK_D.getSku().equals(sku) && (COIN_PACK_D.getMarketplace() == marketplace || COIN_PACK_D.getMarketplace().equals(marketplace))) {
			return COIN_PACK_D;
		}
		
		if(COIN_PACK_E.getSku().equals(sku) && (COIN_PACK_E.getMarketplace() == marketplace || COIN_PACK_E.getMarketplace().equals(marketplace))) {
			return COIN_PACK_E;
		}
		
		if(COIN_PACK_F.getSku().equals(sku) && (COIN_PACK_F.getMarketplace() == marketplace || COIN_PACK_F.getMarketplace().equals(marketplace))) {
			return COIN_PACK_F;
		}
		
		if(DIAMOND_PACK_A.getSku().equals(sku) && (DIAMOND_PACK_A.getMarketplace() == marketplace || DIAMOND_PACK_A.getMarketplace().equals(marketplace))) {
			return DIAMOND_PACK_A;
		}
		
		if(DIAMOND_PACK_B.getSku().equals(sku) && (DIAMOND_PACK_B.getMarketplace() == marketplace || DIAMOND_PACK_B.getMarketplace().equals(marketplace))) {
			return DIAMOND_PACK_B;
		}
		
		if(DIAMOND_PACK_C.getSku().equals(sku) && (DIAMOND_PACK_C.getMarketplace() == marketplace || DIAMOND_PACK_C.getMarketplace().equals(marketplace))) {
			return DIAMOND_PACK_C;
		}
		
		if(DIAMOND_PACK_D.getSku().equals(sku) && (DIAMOND_PACK_D.getMarketplace() == marketplace || DIAMOND_PACK_D.getMarketplace().equals(marketplace))) {
			return DIAMOND_PACK_D;
		}
		
		if(DIAMOND_PACK_E.getSku().equals(sku) && (DIAMOND_PACK_E.getMarketplace() == marketplace || DIAMOND_PACK_E.getMarketplace().equals(marketplace))) {
			return DIAMOND_PACK_E;
		}
		
		if(DIAMOND_PACK_F.getSku().equals(sku) && (DIAMOND_PACK_F.getMarketplace() == marketplace || DIAMOND_PACK_F.getMarketplace().equals(marketplace))) {
			return DIAMOND_PACK_F;
		}
		
		if(FIRST_PURCHASE.getSku().equals(sku) && (FIRST_PURCHASE.getMarketplace() == marketplace || FIRST_PURCHASE.getMarketplace().equals(marketplace))) {
			return FIRST_PURCHASE;
		}
		
		if(BECOME_VIP.getSku().equals(sku) && (BECOME_VIP.getMarketplace() == marketplace || BECOME_VIP.getMarketplace().equals(marketplace))) {
			return BECOME_VIP;
		}
		
		if(PIGGY_BANK.getSku().equals(sku) && (PIGGY_BANK.getMarketplace() == marketplace || PIGGY_BANK.getMarketplace().equals(marketplace))) {
			return PIGGY_BANK;
		}
		
		return null;
	}
	
	/**
	 * Both fields are set once by the constructor and never change, so a lookup result stays
	 * valid.
	 */
	private final String sku;
	private final String marketplace;

	private IapProduct(final String sku, final String marketplace) {
		this.sku = sku;
		this.marketplace = marketplace;
	}

	public String getSku() {
		return sku;
	}

	public String getMarketplace() {
		return marketplace;
	}
}
