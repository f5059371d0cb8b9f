/*
 * Builds a horizontal, selectable product strip once per created view: names and ids are copied
 * from AppState.productList into products, prices and colors are filled from AppState.marketData
 * on an io thread, and the list is then handed to the adapter on the main thread. A tap selects
 * another product, and the strip centers on it after a short delay. When message 19 arrives,
 * refreshChangedPrices reruns the same price matching on the main thread and redraws only the rows
 * whose integer price differs from AppState.prevMarketData. Both price passes change the
 * CustomizeProduct objects in place, so the adapter and products share the same items.
 */
package com.ralbetor.taojin.ui.transaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TransactionJianCangProductAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.CustomizeProduct;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.CenterLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a horizontal strip of the products in AppState.productList.products. Each item is tinted by
 * comparing its current price with a reference price from AppState.marketData. Message 19 re-reads
 * the prices.
 */
public class TransactionJianCangFragment extends CommonFragment {
    @BindView(R.id.recycleView_product_list)
    RecyclerView recycleViewProductList;

    /**
     * Cached so a later onCreateView returns the same view and does not bind or build the list
     * again.
     */
    private View rootView;

    /**
     * Stays null until initProductList runs; onMessage checks this before refreshing.
     */
    private TransactionJianCangProductAdapter productAdapter;
    /**
     * One entry per AppState.productList.products item, in the same order; the adapter is given
     * this same list object.
     */
    private ArrayList<CustomizeProduct> products = new ArrayList<>();
    private CenterLayoutManager layoutManager;
    /**
     * Starts at 0, so a tap on the first item is ignored until another item has been chosen.
     */
    private int selectedPosition = 0;

    /**
     * Filled and read on the main thread by refreshChangedPrices, so overlapping refreshes never
     * touch it at once. It is cleared at the start of each run.
     */
    private ArrayList<Integer> changedPositions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transaction_jiancang, null);
            // Binding must come before initProductList, which uses recycleViewProductList.
            ButterKnife.bind(this, rootView);
            initProductList();
        }

        return rootView;
    }

    public void initProductList(){
        layoutManager = new CenterLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleViewProductList.setLayoutManager(layoutManager);
        productAdapter = new TransactionJianCangProductAdapter(R.layout.recyclerview_transactionjiancang_product_item);
        recycleViewProductList.setAdapter(productAdapter);

        // If the global list is null or empty, products is left unchanged (empty on the first
        // call) and the strip shows no items.
        if(AppState.productList != null && AppState.productList.products != null){
            if(AppState.productList.products.size() > 0){
                // Cleared before refilling so a second fill does not duplicate entries.
                products.clear();
                for(ETProductEntity product : AppState.productList.products){
                    products.add(new CustomizeProduct(product.name, product.id));
                }
            }
        }

        // The adapter receives data only when this pass emits, so the strip is blank until prices
        // are matched.
        loadProductPrices();

        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // A tap on the already selected item does nothing: no event, no recentering and no
                // redraw.
                if(selectedPosition == position) return;

                if(AppState.productList != null && AppState.productList.products != null){
                    if(AppState.productList.products.size() > 0){
                        // The analytics event is sent only when the product has a non-empty name.
                        if (!TextUtils.isEmpty(AppState.productList.products.get(position).name)) {
                            UmengUtils.onEvent(getActivity(), UmengEnum.DEAL_MARKET_PRODUCT_CLICK, AppState.productList.products.get(position).name);
                        }
                    }
                }

                selectedPosition = position;
                // The same position indexes both products and AppState.productList.products above, so
                // the two lists are expected to be in the same order.
                productAdapter.setSelectedProductId(products.get(position).getProductId());
                // Centering and the full redraw run 100 ms later on the main thread, using the
                // position captured when the item was tapped.
                recycleViewProductList.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        layoutManager.centerView(recycleViewProductList, position);
                        productAdapter.notifyDataSetChanged();
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // rootView is kept, so returning to this fragment reuses the same view and adapter.
        super.onDestroyView();
    }

    /**
     * The matching loop runs on an io thread, and the result is applied on the main thread.
     */
    private void loadProductPrices(){
        // For each product, takes the first marketData row whose field 0 equals its id and that has
        // at least 7 fields. Field 2 is the current price. Field 4 is the reference price, with
        // field 3 as fallback. An empty or non-numeric field counts as missing, and a missing
        // price as 0.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                if(products != null && products.size() > 0){
                    for(CustomizeProduct item : products){
                        if(AppState.marketData != null && AppState.marketData.getPrices() != null && AppState.marketData.getPrices().size() > 0){
                            for(List<String> itemPrice : AppState.marketData.getPrices()){
                                if(itemPrice != null && itemPrice.size() >= 7 && itemPrice.get(0) != null){
                                    if(itemPrice.get(0).equals(item.getProductId())){
                                        Float currentPrice;
                                        Float yesterdayPrice;
                                        if(isPrice(itemPrice.get(2))){
                                            currentPrice = Float.parseFloat(itemPrice.get(2));
                                        }else{
                                            currentPrice = 0f;
                                        }
                                        item.setCurrentPrice(currentPrice);

                                        if(isPrice(itemPrice.get(4))){
                                            yesterdayPrice = Float.parseFloat(itemPrice.get(4));
                                        }else{
                                            if(isPrice(itemPrice.get(3))){
                                                yesterdayPrice = Float.parseFloat(itemPrice.get(3));
                                            }else{
                                                yesterdayPrice = 0f;
                                            }
                                        }
                                        item.setYesterdayPrice(yesterdayPrice);

                                        // Example: current 10.5 against reference 10.0 gives
                                        // color_f74f54, 9.8 gives color_0cb46a, and equal prices
                                        // (including both missing, 0 against 0) give color_666666.
                                        if(currentPrice > yesterdayPrice){
                                            item.setTextColor(R.color.color_f74f54);
                                        }else if(currentPrice < yesterdayPrice){
                                            item.setTextColor(R.color.color_0cb46a);
                                        }else{
                                            item.setTextColor(R.color.color_666666);
                                        }

                                        // Only the first row matching the id is used; later rows
                                        // with the same id are ignored.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // The emitted 1 only triggers applyResult; the value itself is not read.
                emitter.onNext(1);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        applyResult(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    private void applyResult(Integer integer){
                        // The same products list is passed on every call, so the adapter shows the
                        // objects the loop just updated.
                        productAdapter.setNewData(products);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // A field is a price only when it parses as a number; null, empty and other text are not.
    private static boolean isPrice(String field){
        try{
            Float.parseFloat(field);
            return true;
        }catch(NumberFormatException | NullPointerException e){
            return false;
        }
    }

    // Updates prices from the first snapshot and collects positions whose integer price differs in the second one
    private void refreshChangedPrices(){
        Observable.create(new ObservableOnSubscribe<List<Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Integer>> emitter) throws Exception {
                // Cleared on each run so only positions found in this run are emitted; the emitted
                // object is this same list.
                changedPositions.clear();
                if(products != null && products.size() > 0){
                    for(int i = 0; i < products.size(); i++){
                        CustomizeProduct item = products.get(i);

                        // Uses the same matching, fallback and coloring rules as
                        // loadProductPrices.
                        if(AppState.marketData != null && AppState.marketData.getPrices() != null && AppState.marketData.getPrices().size() > 0){
                            for(List<String> itemPrice : AppState.marketData.getPrices()){
                                if(itemPrice != null && itemPrice.size() >= 7 && itemPrice.get(0) != null){
                                    if(itemPrice.get(0).equals(item.getProductId())){
                                        Float currentPrice;
                                        Float yesterdayPrice;
                                        if(isPrice(itemPrice.get(2))){
                                            currentPrice = Float.parseFloat(itemPrice.get(2));
                                        }else{
                                            currentPrice = 0f;
                                        }
                                        item.setCurrentPrice(currentPrice);

                                        if(isPrice(itemPrice.get(4))){
                                            yesterdayPrice = Float.parseFloat(itemPrice.get(4));
                                        }else{
                                            if(isPrice(itemPrice.get(3))){
                                                yesterdayPrice = Float.parseFloat(itemPrice.get(3));
                                            }else{
                                                yesterdayPrice = 0f;
                                            }
                                        }
                                        item.setYesterdayPrice(yesterdayPrice);

                                        if(currentPrice > yesterdayPrice){
                                            item.setTextColor(R.color.color_f74f54);
                                        }else if(currentPrice < yesterdayPrice){
                                            item.setTextColor(R.color.color_0cb46a);
                                        }else{
                                            item.setTextColor(R.color.color_666666);
                                        }

                                        // Stops at the first row for this id, as in
                                        // loadProductPrices.
                                        break;
                                    }
                                }
                            }
                        }

                        // This pass reads only field 2 of prevMarketData and compares it with the
                        // price just stored from marketData.
                        if(AppState.prevMarketData != null && AppState.prevMarketData.getPrices() != null && AppState.prevMarketData.getPrices().size() > 0){
                            for(List<String> itemPrice : AppState.prevMarketData.getPrices()){
                                if(itemPrice != null && itemPrice.size() >= 7 && itemPrice.get(0) != null){
                                    if(itemPrice.get(0).equals(item.getProductId())){
                                        Float currentPrice;
                                        if(isPrice(itemPrice.get(2))){
                                            currentPrice = Float.parseFloat(itemPrice.get(2));
                                        }else{
                                            currentPrice = 0f;
                                        }

                                        // Compares truncated integers: 1234.2 against 1234.8
                                        // counts as no change, while 1234.9 against 1235.0 counts
                                        // as a change. Products absent from prevMarketData are never
                                        // reported.
                                        if(currentPrice.intValue() != item.getCurrentPrice().intValue()){
                                            // i indexes products, which is also the adapter's
                                            // list, so it can be used directly as the adapter
                                            // position.
                                            changedPositions.add(i);
                                        }

                                        // Only the first prevMarketData row for the id is
                                        // compared.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Emits the shared field itself rather than a copy.
                emitter.onNext(changedPositions);
                emitter.onComplete();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Integer> changedItems) {
                        notifyChangedItems(changedItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    private void notifyChangedItems(List<Integer> changedItems){
                        // Only listed rows are redrawn; other rows were also updated above and
                        // show their new values the next time they are bound.
                        if(changedItems != null && changedItems.size() > 0){
                            for(int position : changedItems){
                                productAdapter.notifyItemChanged(position);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onMessage(int what, Bundle data) {
        // The base class handles the message first; this class acts only on 19.
        super.onMessage(what, data);

        switch (what) {
            case 19:
                // Skipped if the message arrives before initProductList has created the adapter.
                if(productAdapter != null){
                    refreshChangedPrices();
                }
                break;
        }
    }
}
