package app.storage;

import app.storage.model.ArticleTemplateEntity;

public interface ListStore {
    /**
     * Returns a single entity although setItems takes several.
     */
    ArticleTemplateEntity get();

    void setItems(ArticleTemplateEntity... articleTemplateEntityArr);
}
