package freightmodel;

/**
 * JS paging arguments of getInvoices.
 */
public class PageParam {
    /**
     * Both stay 0 when the JS object omits them; no range is applied here.
     */
    public int currentPage;
    public int pageSize;
}
