/*
 * Describes one page of driver invoices as Gson reads it. A page is the Invoice list plus page
 * size, current page, sort field and direction, total count and total pages, along with the code
 * and message inherited from BaseResponse. Setters let callers fill or change a page by hand.
 * equals and hashCode cover the seven fields declared here but not the inherited code and message.
 */
package com.beltara.mdp.response;

import com.beltara.mdp.model.Invoice;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * BaseResponse is not Serializable, so Java serialization skips the inherited code and message and
 * restores them through BaseResponse's no-argument constructor. The list and its Invoice elements
 * must also be serializable for a page to be written out.
 */
public class GetInvoicesResponse extends BaseResponse implements Serializable {
    @SerializedName("driverInvoices")
    private List<Invoice> driverInvoices;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("sortField")
    private String sortField;
    @SerializedName("sortDirection")
    private String sortDirection;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("totalPage")
    private int totalPage;

    /**
     * Gives Gson a no-argument constructor to create the object before it sets the fields.
     */
    public GetInvoicesResponse() {
    }

    public List<Invoice> getDriverInvoices() {
        return this.driverInvoices;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public String getSortField() {
        return this.sortField;
    }

    public String getSortDirection() {
        return this.sortDirection;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getTotalPage() {
        return this.totalPage;
    }

    /**
     * Stores the given list reference, not a copy, so later changes the caller makes to that list
     * show up here.
     */
    public void setDriverInvoices(final List<Invoice> driverInvoices) {
        this.driverInvoices = driverInvoices;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(final int currentPage) {
        this.currentPage = currentPage;
    }

    public void setSortField(final String sortField) {
        this.sortField = sortField;
    }

    public void setSortDirection(final String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setTotalCount(final int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(final int totalPage) {
        this.totalPage = totalPage;
    }

    public String toString() {
        return "GetInvoicesResponse(driverInvoices=" + this.getDriverInvoices() + ", pageSize=" + this.getPageSize() + ", currentPage=" + this.getCurrentPage() + ", sortField=" + this.getSortField() + ", sortDirection=" + this.getSortDirection() + ", totalCount=" + this.getTotalCount() + ", totalPage=" + this.getTotalPage() + ")";
    }

    /**
     * Fields are checked in declaration order, and false is returned at the first difference. The
     * order is invoice list, page size, current page, sort field, sort direction, total count,
     * total pages.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof GetInvoicesResponse)) {
            return false;
        } else {
            GetInvoicesResponse other = (GetInvoicesResponse) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                List<Invoice> this$driverInvoices = this.getDriverInvoices();
                List other$driverInvoices = other.getDriverInvoices();
                // Null-safe list check: two null lists match. Otherwise List.equals compares
                // element by element, which depends on Invoice.equals.
                if (this$driverInvoices == null) {
                    if (other$driverInvoices != null) {
                        return false;
                    }
                } else if (!this$driverInvoices.equals(other$driverInvoices)) {
                    return false;
                }

                if (this.getPageSize() != other.getPageSize()) {
                    return false;
                } else if (this.getCurrentPage() != other.getCurrentPage()) {
                    return false;
                } else {
                    String this$sortField = this.getSortField();
                    String other$sortField = other.getSortField();
                    // The sort field and sort direction use the same null-safe rule, so null
                    // matches only null.
                    if (this$sortField == null) {
                        if (other$sortField != null) {
                            return false;
                        }
                    } else if (!this$sortField.equals(other$sortField)) {
                        return false;
                    }

                    String this$sortDirection = this.getSortDirection();
                    String other$sortDirection = other.getSortDirection();
                    if (this$sortDirection == null) {
                        if (other$sortDirection != null) {
                            return false;
                        }
                    } else if (!this$sortDirection.equals(other$sortDirection)) {
                        return false;
                    }

                    if (this.getTotalCount() != other.getTotalCount()) {
                        return false;
                    } else {
                        return this.getTotalPage() == other.getTotalPage();
                    }
                }
            }
        }
    }

    /**
     * A subclass can override this to refuse equality with a plain GetInvoicesResponse, which
     * keeps equals symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof GetInvoicesResponse;
    }

    /**
     * Starts at 1 and folds each field in with multiplier 59, in the same order equals compares
     * them, with a null reference adding 43. For example, a null list gives 1 * 59 + 43 = 102, and
     * a page size of 20 then gives 102 * 59 + 20 = 6038.
     */
    public int hashCode() {
        int result = 1;
        List<Invoice> $driverInvoices = this.getDriverInvoices();
        result = result * 59 + ($driverInvoices == null ? 43 : $driverInvoices.hashCode());
        result = result * 59 + this.getPageSize();
        result = result * 59 + this.getCurrentPage();
        String $sortField = this.getSortField();
        result = result * 59 + ($sortField == null ? 43 : $sortField.hashCode());
        String $sortDirection = this.getSortDirection();
        result = result * 59 + ($sortDirection == null ? 43 : $sortDirection.hashCode());
        result = result * 59 + this.getTotalCount();
        result = result * 59 + this.getTotalPage();
        return result;
    }
}
