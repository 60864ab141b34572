/*
 * Holds one process-wide cart backed by a preferences file, storing the cart contents as Gson JSON
 * under the key "items". Writes go through saveObject, which commits through one shared editor and
 * then calls each registered listener in turn on the calling thread. removeProduct reads the
 * stored contents, drops the first equal product and writes the contents back.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCart {
    /**
     * Created lazily by getInstance. Later calls return the same object, whatever context they
     * pass.
     */
    private static ShoppingCart instance;
    private Context context;
    private static Gson gson = new Gson();
    private SharedPreferences preferences;
    /**
     * A single editor is created in the constructor and reused for every commit.
     */
    private SharedPreferences.Editor editor;
    private List<CartListener> listeners;

    /**
     * 购物车改变的监听
     */
    public interface CartListener {
        void onCartChanged();
    }

    /**
     * 购物车内容
     */
    public class CartItems {
        /**
         * Filled by Gson when the stored JSON is read.
         */
        private List<ProductData> products;

        public List<ProductData> getProducts() {
            return products;
        }
    }


    /**
     * 构造方法
     * @param context 上下文
     */
    private ShoppingCart(Context context) {
        // Holding the application context means this long-lived instance keeps no reference to the
        // passed context.
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * 获得实例方法
     * @param context 上下文
     * @return 实例
     */
    public static ShoppingCart getInstance(Context context) {
        if (instance == null) {
            instance = new ShoppingCart(context);
        }

        return instance;
    }


    /**
     * 根据key 读取Json 对象，转换为Java 对象
     * @param key 关键字
     * @param classOfT java 对象所属类
     * @param <T> 泛型
     * @return 对象
     */
    private <T> T readObject(String key, Class<T> classOfT) {
        String json = preferences.getString(key, null);
        T result = null;
        if (json != null) {
            try {
                // Any parse failure becomes an IllegalArgumentException. A missing key returns
                // null without parsing.
                result = gson.fromJson(json, classOfT);
            } catch (Exception e) {
                throw new IllegalArgumentException("Object storaged with key "
                        + key + " is instanceof other class");
            }
        }
        return result;
    }

    /**
     * 提交编辑 并通知有数据改变
     */
    private void commitAndNotify() {
        editor.commit();
        notifyListeners();
    }


    /**
     * 存储Java 对象数据
     * @param key 关键字
     * @param object 对象
     */
    private void saveObject(String key, Object object) {
        if (object == null) {
            throw new IllegalArgumentException("object is null");
        }

        if (key.equals("") || null == key) {
            throw new IllegalArgumentException("key is empty or null");
        }

        // The whole object replaces the previous JSON under the key, and listeners are notified
        // even if the content is unchanged.
        editor.putString(key, gson.toJson(object));
        commitAndNotify();
    }

    /**
     * 通知监听器有改变
     */
    private void notifyListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            for (CartListener listener : listeners) {
                listener.onCartChanged();
            }
        }
    }

    /**
     * 增加监听
     * @param listener 监听器
     */
    public void addListener(CartListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<CartListener>();
            }

            // Duplicate registrations are ignored, so each listener is called once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除监听
     * @param listener 监听器
     */
    public void removeListener(CartListener listener) {
        if (listener != null) {
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 移除给定的商品
     * @param product 商品
     * @return 是否移除
     */
    public boolean removeProduct(ProductData product) {
        CartItems items = readObject("items", CartItems.class);
        boolean result = false;
        if (items != null) {
            // Only the first product equal to the given one is removed. Breaking right after the
            // removal stops the for-each loop from continuing over the changed list.
            for (ProductData item : items.getProducts()) {
                if (item.equals(product)) {
                    items.getProducts().remove(item);
                    result = true;
                    break;
                }
            }
            // The contents are saved, and listeners notified, even when nothing matched. With no
            // stored contents, nothing is written and false is returned.
            saveObject("items", items);
        }
        return result;
    }
}
