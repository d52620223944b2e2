/*
 * Fixed list of product-manual package names, with an exact-match lookup over it.
 */
package com.elrilia.data;

/**
 * 产品手册定义
 */
public final class ProductManuals {
    /**
     * 目前定义一个: com.elrilia.nextlauncher.productmanuals
     */
    public static final String[] packages = {
        "com.elrilia.nextlauncher.productmanuals"
    };

    /**
     * A null pkg returns false, because equals is called on each listed name.
     */
    public static final boolean isProductManual(String pkg) {
        boolean ret = false;

        for (String p : packages) {
            if (p.equals(pkg)) {
                ret = true;
                break;
            }
        }

        return ret;
    }
}
