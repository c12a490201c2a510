/*
 * Request parameters that add category, page size and page number strings to the base request
 * fields.
 */
package unnamed;

/**
 * Book info and one page of its chapters (codes 11, 26).
 */
public class CategoryRequest extends RequestParams {
    public String categoryId;
    public String pageSize;
    public String pageNum;

    public CategoryRequest(RequestParams outer) {
    }
}
