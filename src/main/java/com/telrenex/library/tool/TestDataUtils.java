/*
 * Supplies fixed sample data: a list of three image URLs and lists of numbered strings. Each call
 * builds a new ArrayList, so a caller can change its result without affecting later calls.
 */
package com.telrenex.library.tool;

import java.util.ArrayList;

/**
 * 测试数据
 */
public class TestDataUtils {

    public static ArrayList<String> returnImageUrlList() {
        ArrayList<String> imageUrlList = new ArrayList<>();

        // The three remote image URLs are added in fixed order, and loading them needs network
        // access.
        imageUrlList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553862183603&di=e52aaf228fd15281cde945779ab062c3&imgtype=jpg&src=http%3A%2F%2Fcms-bucket.nosdn.127.net%2F2018%2F08%2F16%2F4b6f9ab9d21144ba8466066cb34fa3f6.jpeg");

        imageUrlList.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2489492398,1961915359&fm=26&gp=0.jpg");

        imageUrlList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553862181836&di=68ff6bd23f6308670248a8c5509ddff6&imgtype=0&src=http%3A%2F%2Fwww.33lc.com%2Farticle%2FUploadPic%2F2012-10%2F2012101210473167081.jpg");

        return imageUrlList;
    }

    public static ArrayList<String> returnStringList() {
        // The default size of five gives "0" through "4".
        return returnStringList(5);
    }

    /**
     * Each element is its index as text: size 3 gives "0", "1", "2", and zero or a negative size
     * gives an empty list.
     */
    public static ArrayList<String> returnStringList(int size) {
        ArrayList<String> stringList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            stringList.add(String.valueOf(i));
        }
        return stringList;
    }
}
