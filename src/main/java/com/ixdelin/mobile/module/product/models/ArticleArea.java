/*
 * A home page area that carries a list of CMS articles.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.cms.models.Cms;
import java.util.List;

public class ArticleArea extends Area {

    private List<Cms> articles;

    public List<Cms> getArticles() {
        return articles;
    }
}
