/*
 * Bridges a WebView page and the full-screen image viewer. Page script calls readImageUrl once per
 * image to build up a list, and later calls openImage with the URL the user tapped. openImage
 * removes duplicates from the list, finds the tapped image's position and starts
 * FullScreenDisplayActivity with the URLs and that position. Both methods are called through the
 * JavaScript bridge, not from Java code.
 */
package com.ralbetor.taojin.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.ralbetor.taojin.ui.activity.FullScreenDisplayActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageJsInterface {

    private Context context;

    public ImageJsInterface(Context context) {
        this.context = context;
    }

    /**
     * Grows with every readImageUrl call and is never cleared here, so repeated reports of the
     * same image simply pile up.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * web页面解析结束后 读取每张图片的地址
     *
     * @param imageUrl 网络图片的地址
     */
    @JavascriptInterface
    public void readImageUrl(String imageUrl) {
        imageUrls.add(imageUrl);
    }


    /**
     * 打开图片
     */
    @JavascriptInterface
    public void openImage(String clickImageUrl) {//点击后取到的图片地址
        ArrayList<String> uniqueImages = getUniqueImageUrls();

        // If the tapped URL is not in the list, the position stays 0 and the viewer opens at the
        // first image.
        int clickIndex = 0;
        for (String imageUrl : uniqueImages) {
            if (imageUrl.equals(clickImageUrl)) {
                clickIndex = uniqueImages.indexOf(clickImageUrl);
            }
        }
        Intent intent = new Intent(context, FullScreenDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_urls", uniqueImages);
        bundle.putInt("position", clickIndex);

        intent.putExtras(bundle);
        int[] startingLocation = new int[2];
        intent.putExtra("locationX", startingLocation[0]);
        intent.putExtra("locationY", startingLocation[1]);
        context.startActivity(intent);


    }

    private ArrayList<String> getUniqueImageUrls() {
        ArrayList<String> uniqueUrls = new ArrayList<>();
        Set<String> tempUrls = new HashSet<>();
        for (String url : this.imageUrls) {
            // HashSet.add returns false for a URL already seen, so the first occurrence of each
            // URL is kept in the original order.
            if (tempUrls.add(url)) {
                uniqueUrls.add(url);
            }
        }
        return uniqueUrls;
    }
}
