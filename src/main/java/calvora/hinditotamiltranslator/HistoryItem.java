/*
 * Holds one translation record in mutable string fields, with plain getters and setters that store
 * and return values unchanged and do no checks.
 */
package calvora.hinditotamiltranslator;

public class HistoryItem {

    /**
     * Java bean style class holding the details
     * of individual translations as needed for
     * the history.
     */

    public String id;
    /**
     * The id and createdAt fields are public as well as having accessors, so code can also set
     * them directly without the setters.
     */
    public String createdAt;
    private String sourceLang;
    private String targetLang;
    private String sourceCode;
    private String targetCode;
    /**
     * The favorite flag is kept as text; TranslationDatabase's fav column stores "1" for a
     * favorite and writes "0" on insert.
     */
    private String favorite;

    public String getCreatedAt() {
        return createdAt;
    }
    public String getFavorite() {
        return favorite;
    }
    public String getId() {
        return id;
    }
    /**
     * The language getters and setters are package-private, unlike those for id, createdAt and
     * favorite, so only this package can reach them.
     */
    String getSourceLang() {
        return sourceLang;
    }
    String getTargetLang() {
        return targetLang;
    }
    String getSourceCode() {
        return sourceCode;
    }
    String getTargetCode() {
        return targetCode;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
    public void setId(String id) {
        this.id = id;
    }
    void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }
    void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }
    void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }
    void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }
}
