/*
 * Amazon-store build of the game activity: it requests the GameCircle leaderboards feature, tags
 * AdColony with the amazon store, and routes every IAP_ call to one MJ2AmazonPurchasingObserver.
 * The observer is created and registered in onCreate and asked for the user ID on each onResume.
 * After that it serves every purchase query and action the base class makes.
 */
package com.valrarex.slots;

import android.os.Bundle;

import com.amazon.ags.api.AmazonGamesFeature;
import com.jalbera.mj2.MJ2AmazonPurchasingObserver;

import java.util.EnumSet;

public class Activity_Amazon extends Activity {

	/**
	 * Only leaderboards are requested, and getAmazonGameCircleFeatures returns this same set each
	 * time.
	 */
	EnumSet<AmazonGamesFeature> agsGameFeaturesForLeaderboards = EnumSet
			.of(AmazonGamesFeature.Leaderboards);

	@Override
	protected EnumSet<AmazonGamesFeature> getAmazonGameCircleFeatures() {
		return agsGameFeaturesForLeaderboards;
	}

	@Override
	protected String getAdColonyStoreString() {
		return "amazon";
	}

	@Override
	protected boolean hasAmazonStoreForIAP() {
		return true;
	}

	/**
	 * Stays null unless hasAmazonStoreForIAP is true during onCreate; the IAP_ methods below call
	 * it with no null check, so they rely on onCreate having set it.
	 */
	private MJ2AmazonPurchasingObserver amazonStoreFront;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		if (hasAmazonStoreForIAP()) {
			amazonStoreFront = new MJ2AmazonPurchasingObserver(this);
			amazonStoreFront.IAP_register();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The null check covers a build where hasAmazonStoreForIAP returns false.
		if (amazonStoreFront != null) {
			// The user ID is requested on every resume, including the first one right after
			// onCreate.
			amazonStoreFront.IAP_getUserIdRequest();
		}
	}

	@Override
	public void IAP_reset() {
		amazonStoreFront.IAP_reset();
	}

	@Override
	public void IAP_addSKURequest(String sku_, int type_) {
		amazonStoreFront.IAP_addSKURequest(sku_);
	}

	@Override
	public void IAP_requestStoreInfo() {
		amazonStoreFront.IAP_requestStoreInfo();
	}

	@Override
	public boolean IAP_isStoreInfoReady() {
		return amazonStoreFront.IAP_isStoreInfoReady();
	}

	@Override
	public boolean IAP_isProductInfoAvailable(String sku_) {
		return amazonStoreFront.IAP_isProductInfoAvailable(sku_);
	}

	@Override
	public String IAP_getProductInfoTitle(String sku_) {
		return amazonStoreFront.IAP_getProductInfoTitle(sku_);
	}

	@Override
	public String IAP_getProductInfoDescription(String sku_) {
		return amazonStoreFront.IAP_getProductInfoDescription(sku_);
	}

	@Override
	public String IAP_getProductInfoLocalPrice(String sku_) {
		return amazonStoreFront.IAP_getProductInfoLocalPrice(sku_);
	}

	@Override
	public boolean IAP_purchase(String sku_, int quantity_) {
		return amazonStoreFront.IAP_purchase(sku_, quantity_);
	}

	@Override
	public boolean IAP_isTransactionPending() {
		return amazonStoreFront.IAP_isTransactionPending();
	}

	@Override
	public boolean IAP_isTransactionCompleted() {
		return amazonStoreFront.IAP_isTransactionCompleted();
	}

	@Override
	public boolean IAP_isTransactionFailed() {
		return amazonStoreFront.IAP_isTransactionFailed();
	}

	@Override
	public boolean IAP_isTransactionRestored() {
		return amazonStoreFront.IAP_isTransactionRestored();
	}

	@Override
	public boolean IAP_hasTransactionCompleted(String sku_) {
		return amazonStoreFront.IAP_hasTransactionCompleted(sku_);
	}

	@Override
	public boolean IAP_hasTransactionFailed(String sku_) {
		return amazonStoreFront.IAP_hasTransactionFailed(sku_);
	}

	@Override
	public boolean IAP_hasTransactionFailedWithError(String sku_) {
		return amazonStoreFront.IAP_hasTransactionFailedWithError(sku_);
	}

	@Override
	public boolean IAP_hasTransactionRestored(String sku_) {
		return amazonStoreFront.IAP_hasTransactionRestored(sku_);
	}

	@Override
	public void IAP_finalizeTransaction(String sku_) {
		amazonStoreFront.IAP_finalizeTransaction(sku_);
	}

	@Override
	public void IAP_finalizeFailedTransactions() {
		amazonStoreFront.IAP_finalizeFailedTransactions();
	}

	@Override
	public String IAP_getLastTransactionError() {
		return amazonStoreFront.IAP_getLastTransactionError();
	}

}
