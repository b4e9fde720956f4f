/*
 * Keeps Amazon in-app purchase state that callers read by polling the IAP_ methods, while the SDK
 * fills it in through the on...Response callbacks. Once IAP_register has run, IAP_getUserIdRequest
 * leads to onGetUserIdResponse, which asks for past purchases; onPurchaseUpdatesResponse then
 * records entitled receipts as restored transactions. Store info flows from IAP_reset and
 * IAP_addSKURequest to IAP_requestStoreInfo, then to onItemDataResponse, which fills itemData and
 * raises f_storeInfoReady for the product accessors. A purchase is stored by IAP_purchase under
 * its SKU as pending, closed by onPurchaseResponse through its request id, queried, then dropped
 * by the finalize methods; currentTransactions is the state the callbacks and pollers share.
 */
package com.jalbera.mj2;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/******************************************************
 *
 * Class Description:
 *   Observer for Amazon In-app Purchases.
 *
 ******************************************************/

public class MJ2AmazonPurchasingObserver	extends BasePurchasingObserver {
    private static final String TAG = "MJ2AmazonPurchasingObserver";
    private static final boolean DEBUG = false;

    /**
     * Starts false; becomes true only when onSdkAvailable reports the SDK is not in sandbox mode.
     */
    private boolean rvsProductionMode;

    /**
     * Holds the user id from the last successful user-id response and is reset to null when that
     * request fails.
     */
    private String currentUserID;
    /**
     * Keyed by SKU, so a new purchase or a restored receipt for a SKU replaces whatever entry that
     * SKU already had.
     */
    private Map<String,_Transaction> currentTransactions;
    /**
     * Stays null until IAP_reset runs, either directly or through the first IAP_addSKURequest.
     */
    private Set<String> skuRequest;
 	

    /**
     * Null until an item-data response arrives, and set back to null by a failed one.
     */
    private Map<String, Item> itemData;
    private Set<String> unavailableSKUs;

    /**
     * Set true by a SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS or FAILED response, so it means a
     * response came back, not that product data exists; IAP_reset clears it.
     */
    boolean f_storeInfoReady;

    /**
     * One purchase record: pending while transactionFinished is false; in onPurchaseResponse
     * transactionFailed is only set alongside transactionFinished; requestId stays null for
     * restored entries.
     */
    private class _Transaction {
        Receipt receipt;
        String requestId;
        boolean transactionFinished;
        boolean transactionFailed;
        boolean transactionRestored;

    }

    public MJ2AmazonPurchasingObserver(Activity iapActivity) {
        super(iapActivity);
        rvsProductionMode = false;
        currentUserID = null;
        currentTransactions = new HashMap<String, _Transaction>();
    }

    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        if (DEBUG) Log.d(TAG, "onGetUserIdResponse: Sdk Available: isSandbox: " + isSandboxMode);

        rvsProductionMode = !isSandboxMode;
    }
    
    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        if (DEBUG) Log.d(TAG, "onGetUserIdResponse: requestId (" + getUserIdResponse.getRequestId()
                + ") userIdRequestStatus: " + getUserIdResponse.getUserIdRequestStatus());

        if(getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            currentUserID = getUserIdResponse.getUserId();
            // After a successful login, the purchase history is requested so that earlier
            // entitlements are reported as restored.
            PurchasingManager.initiatePurchaseUpdatesRequest(getPersistedOffset());
        } else {
            currentUserID = null;
        }
    }

    /**
     * Always returns Offset.BEGINNING, so each history request after login replays receipts from
     * the first one.
     */
    private Offset getPersistedOffset() { return Offset.BEGINNING; }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        if (DEBUG) Log.d(TAG, "onItemDataResponse: requestId (" + itemDataResponse.getRequestId()
                + ") itemDataRequestStatus: " + itemDataResponse.getItemDataRequestStatus());

        switch (itemDataResponse.getItemDataRequestStatus())
        {
            case SUCCESSFUL:
                itemData = itemDataResponse.getItemData();
                unavailableSKUs = null;
                f_storeInfoReady = true;
                break;

            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                itemData = itemDataResponse.getItemData();
                unavailableSKUs = itemDataResponse.getUnavailableSkus();
                f_storeInfoReady = true;
                break;

            // FAILED still sets the ready flag so pollers stop waiting; the product accessors then
            // return false or an empty string for every SKU.
            case FAILED:
                itemData = null;
                unavailableSKUs = null;
                f_storeInfoReady = true;
                break;

            // Any other status leaves the data and the ready flag unchanged.
            default:
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        if (DEBUG) Log.d(TAG, "onPurchaseResponse: requestId (" + purchaseResponse.getRequestId()
                + ") purchaseRequestStatus: " + purchaseResponse.getPurchaseRequestStatus());

        // The map is keyed by SKU, so the response is matched by scanning for its request id; a
        // response with no matching entry changes nothing.
        for ( _Transaction _trans : currentTransactions.values()) {
            if( ! purchaseResponse.getRequestId().equals(_trans.requestId))
                continue;

            // Marked finished before the status is examined, so any status, including one not
            // handled below, ends the pending state.
            _trans.transactionFinished = true;

            switch (purchaseResponse.getPurchaseRequestStatus()) {
                case SUCCESSFUL:
                    _trans.receipt = purchaseResponse.getReceipt();
                    break;

                // Treated like success: the receipt is kept and the transaction is not flagged
                // failed.
                case ALREADY_ENTITLED:
                    _trans.receipt = purchaseResponse.getReceipt();
                    break;

                case INVALID_SKU:
                    _trans.transactionFailed = true;
                    break;

                case FAILED:
                    _trans.transactionFailed = true;
                    break;

                default:
                    break;
            }
            // Stops after the first entry whose request id matches.
            break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        if (DEBUG) Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + purchaseUpdatesResponse.getRequestId()
                + ") purchaseUpdatesRequestStatus: " + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());

        switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
            case SUCCESSFUL:
                for (final String sku : purchaseUpdatesResponse.getRevokedSkus()) {
                    // revoked SKUs are not handled
                } 
            
                // Receipts become finished, restored entries with no request id, so
                // onPurchaseResponse never matches them.
                for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                    switch (receipt.getItemType()) {
                        // Only ENTITLED receipts are recorded; every other item type is skipped.
                        case ENTITLED:

                            _Transaction _trans = new _Transaction();

                            _trans.transactionFinished = true;
                            _trans.transactionFailed = false;
                            _trans.transactionRestored = true;
                            _trans.receipt = receipt;

                            currentTransactions.put(receipt.getSku(),_trans);

                            break;

                        default:
                            break;
                    }
                }

                final Offset newOffset = purchaseUpdatesResponse.getOffset();

                // Results come in pages; while more remain, the next page is requested from the
                // returned offset and this callback runs again for it.
                if (purchaseUpdatesResponse.isMore()) {
                    PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
                }
                break;

            // On an unsuccessful response the existing transactions are left as they are.
            default:
                if (DEBUG) Log.d(TAG, "onPurchaseUpdatesResponse: unsuccessful response failing gracefully");
                break;
        }
    }

    /**
     * Registers this instance so the SDK delivers its responses to the callbacks above; the
     * request methods rely on this having been done.
     */
    public void IAP_register() {
        PurchasingManager.registerObserver(this);
    }

    public void IAP_getUserIdRequest() {
        if (DEBUG) Log.d(TAG, "IAP_getUserIdRequest");
        PurchasingManager.initiateGetUserIdRequest();
    }

    public void IAP_reset() {
        if (DEBUG) Log.d(TAG, "IAP_reset");

        // Starts a new SKU set and lowers the ready flag, so a poller waits for the next item-data
        // response; itemData from an earlier response is kept.
        skuRequest = new HashSet<String>();
        f_storeInfoReady = false;
    }

    public void IAP_addSKURequest(String sku_) {
        if (DEBUG) Log.d(TAG, "IAP_addSKURequest SKU=\"" + sku_ + "\"");

        // Lazily creates the set on first use, which also lowers the ready flag.
        if (skuRequest == null)
            IAP_reset();

        skuRequest.add(sku_);
    }

    public void IAP_requestStoreInfo() {
        if (DEBUG) Log.d(TAG, "IAP_requestStoreInfo");

        // Sends the SKUs collected so far; the ready flag only reflects this request if IAP_reset
        // ran before it.
        PurchasingManager.initiateItemDataRequest(skuRequest);
    }

    public boolean IAP_isStoreInfoReady() {
        return f_storeInfoReady;
    }

    /**
     * Returns false when no item data has arrived yet or the SKU is not among the returned items.
     */
    public boolean IAP_isProductInfoAvailable(String sku_) {
        boolean result = false;

        if(itemData != null) {
            Item i = itemData.get(sku_);

            if(i != null)
                result = true;
        }

        if (DEBUG) Log.d(TAG, "IAP_isProductInfoAvailable(\"" + sku_ + "\") -> " + result);

        return result;
    }

    /**
     * Returns an empty string when there is no item data or the SKU is unknown, and the same holds
     * for the description and price accessors below.
     */
    public String IAP_getProductInfoTitle(String sku_) {
        String result = "";

        if(itemData != null) {
            Item i = itemData.get(sku_);

            if(i != null)
                result = i.getTitle();
        }

        if (DEBUG) Log.d(TAG, "IAP_getProductInfoTitle(\"" + sku_ + "\") -> \"" + result + "\"");

        return result;
    }

    public String IAP_getProductInfoDescription(String sku_) {
        String result = "";

        if(itemData != null) {
            Item i = itemData.get(sku_);

            if(i != null)
                result = i.getDescription();
        }

        if (DEBUG) Log.d(TAG, "IAP_getProductInfoDescription(\"" + sku_ + "\") -> \"" + result + "\"");

        return result;
    }

    public String IAP_getProductInfoLocalPrice(String sku_) {
        String result = "";

        if(itemData != null) {
            Item i = itemData.get(sku_);

            if(i != null)
                result = i.getPrice();
        }

        if (DEBUG) Log.d(TAG, "IAP_getProductInfoLocalPrice(\"" + sku_ + "\") -> \"" + result + "\"");

        return result;
    }

    /**
     * Accepts only a quantity of 1 or less, so IAP_purchase("x", 2) returns false without
     * contacting the store. The entry is stored only when the SDK returns a request id, and it
     * replaces any earlier entry for the same SKU.
     */
    public boolean IAP_purchase(String sku_, int quantity_)
    {
        boolean result = false;

        if(quantity_ <= 1) {
            _Transaction _trans = new _Transaction();

            _trans.transactionFinished = false;
            _trans.transactionFailed = false;
            _trans.requestId = PurchasingManager.initiatePurchaseRequest(sku_);

            if (_trans.requestId != null) {
                currentTransactions.put(sku_,_trans);

                result = true;
            }
        }

        if (DEBUG) Log.d(TAG, "IAP_purchase(\"" + sku_ + "\"),Qty=" + quantity_ + " -> " + result);

        return result;
    }

    /**
     * True if any stored transaction, for any SKU, is still waiting for a purchase response.
     */
    public boolean IAP_isTransactionPending() {
        boolean result = false;

        for (_Transaction _trans : currentTransactions.values()) {
            if (!_trans.transactionFinished) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * True if any transaction is finished, which includes failed and restored ones.
     */
    public boolean IAP_isTransactionCompleted() {
        boolean result = false;

        for (_Transaction _trans : currentTransactions.values()) {
            if (_trans.transactionFinished) {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean IAP_isTransactionFailed() {
        boolean result = false;

        for (_Transaction _trans : currentTransactions.values()) {
            if (_trans.transactionFailed) {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean IAP_isTransactionRestored() {
        boolean result = false;

        for (_Transaction _trans : currentTransactions.values()) {
            if (_trans.transactionRestored) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Finished and not failed; restored transactions also count as completed.
     */
    public boolean IAP_hasTransactionCompleted(String sku_)
    {
        boolean result = false;

        _Transaction _trans = currentTransactions.get(sku_);
        if(_trans != null)
            result = _trans.transactionFinished && !_trans.transactionFailed;

        if (DEBUG) Log.d(TAG, "IAP_hasTransactionCompleted(\"" + sku_ + "\") -> " + result);

        return result;
    }

    public boolean IAP_hasTransactionFailed(String sku_)
    {
        boolean result = false;

        _Transaction _trans = currentTransactions.get(sku_);
        if(_trans != null)
            result = _trans.transactionFailed;

        if (DEBUG) Log.d(TAG, "IAP_hasTransactionFailed(\"" + sku_ + "\") -> " + result);

        return result;
    }

    /**
     * Always returns false whatever the SKU.
     */
    public boolean IAP_hasTransactionFailedWithError(String sku_) {
        return false;
    }

    /**
     * True only for a finished, unfailed entry that came from the purchase history.
     */
    public boolean IAP_hasTransactionRestored(String sku_)
    {
        boolean result = false;

        _Transaction _trans = currentTransactions.get(sku_);
        if(_trans != null)
            result = (_trans.transactionFinished && !_trans.transactionFailed && _trans.transactionRestored);

        if (DEBUG) Log.d(TAG, "IAP_hasTransactionRestored(\"" + sku_ + "\") -> " + result);

        return result;
    }

    /**
     * After removal, every per-SKU query for this SKU returns false until a new entry is stored.
     */
    public void IAP_finalizeTransaction(String sku_) {
        if (DEBUG) Log.d(TAG, "IAP_finalizeTransaction(\"" + sku_ + "\")");

        currentTransactions.remove(sku_);
    }

    public void IAP_finalizeFailedTransactions() {
        if (DEBUG) Log.d(TAG, "IAP_finalizeFailedTransactions");

        // Removes entries through the iterator so the map can shrink while it is being walked.
        Iterator<Map.Entry<String, _Transaction>> iter = currentTransactions.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, _Transaction> entry = iter.next();
            if (entry.getValue().transactionFailed) {
                iter.remove();
            }
        }
    }

    /**
     * Returns the same fixed message whichever transaction failed.
     */
    public String IAP_getLastTransactionError() {
        String result = "The in-app purchase request was not completed.";

        if (DEBUG) Log.d(TAG, "IAP_getLastTransactionError() -> \"" + result + "\"");

        return result;
    }

}
