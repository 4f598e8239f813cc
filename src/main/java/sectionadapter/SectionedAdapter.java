package sectionadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SectionedAdapter is a base class for a RecyclerView.Adapter with support for
 * multiple sections.
 * <p>
 * 
 * Sections may have the following features:
 * <p>
 * <ul>
 * <li>a header and/or footer row, which may have their own
 * view type such that is easy to render it differently than the normal sections rows
 * <li>an arbitrary number of rows or items,
 * </ul>
 * <p>
 * This class provides overridable methods to generate a view type, create and
 * bind view holders. It uses
 * pre-defined view types to be able to distinguish between section
 * header / footer and normal rows. You can replace this by overriding the
 * {@link #getItemViewType(int)} and {@link #onCreateViewHolder(ViewGroup, int)} methods and
 * provide your own types.
 */
public abstract class SectionedAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rebuilds the position index whenever the adapter data changes.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        /**
         * Every notification, whatever its range, rebuilds the whole index, so the arrays always
         * match the current section counts.
         */
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebuild();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuild();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuild();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuild();
        }
    }

    // Maps flat position to section index.
    private int[] sectionOf = null;

    // Maps flat position to section row.
    private int[] rowInSection = null;

    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;

    // The total item count (used in getItemCount())
    private int totalCount = 0 ;


    /**
     * Constructor: make sure that when data is changed in this adapter the
     * setting of the indices is handled.
     */
    public SectionedAdapter() {
        // Registered here so that every notify call made on this adapter rebuilds the index; until
        // then totalCount stays 0.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    /***************************************************************************
     * Section management
     **************************************************************************/


    /** Allocate enough space for container to hold totalCount values. */
    private void allocateArrays(int totalCount) {
        // The four arrays are parallel: entry i of each describes flat position i. They are
        // reallocated on every rebuild, so no stale entries survive when the list shrinks.
        this.sectionOf = new int[totalCount];
        this.rowInSection = new int[totalCount];
        this.headerFlags = new boolean[totalCount];
        this.footerFlags = new boolean[totalCount];
    }

    /** Return the total count: the sum of section header, section items and section footers. */
    private int computeTotalCount() {
      // Every section always gets a header row, even an empty one. Example: sections with 2 and 0
      // items, footer only on the first, give (1+2+1)+(1+0+0) = 5.
      int  totalCount = 0;
      int sectionCount = getSectionCount();

      for (int section=0;section<sectionCount;section++) {
            // get item count of fixed-sized list
            int count  = getSectionItemCount(section);

            // add section header and section footer if present
            totalCount += 1 + count + (hasFooter(section) ? 1 : 0);
        }

      return totalCount;
    }

    /** Fill the index arrays that map each flat position to its section and row. */
    private void buildIndex() {
        // Pre-compute the locations of the headers.
        int sectionCount = getSectionCount();
        // Must lay out rows exactly as computeTotalCount counts them (header, items, optional
        // footer), or setEntry writes past the end of the arrays.
        int count = 0;
        for (int section = 0; section < sectionCount; section++) 
        {
            // Record the header
            setEntry(count++, true, false, section, 0);

            // append all items in the current section.
            for (int row = 0; row < getSectionItemCount(section); row++) {
                // getSectionItemCount is called on every pass and must return the same value it
                // returned to computeTotalCount.
                setEntry(count++, false, false, section, row);
            }

            // add section footer if present
            if (hasFooter(section))
            {
                // Footers, like headers, store row 0; only the flags tell them apart from the
                // first item.
                setEntry(count++, false, true, section, 0);
            }
        }
    }

    /** A helper method to set the index values for a given list position. */
    private void setEntry(int position, boolean isHeader, boolean isFooter, int section, int row) {
        this.headerFlags[position] = isHeader;
        this.footerFlags[position] = isFooter;
        this.sectionOf[position] = section;
        this.rowInSection[position] = row;
    }

    /**
     * Rebuild the mapping table between flat position and section position.
     */
    private void rebuild() {
        // after data change, we need to recalculate the total number of items
        this.totalCount = computeTotalCount();

        // The arrays are sized from the count just computed, and buildIndex fills exactly that
        // many entries.
        allocateArrays(totalCount);
        buildIndex();
    }

    @Override
    public int getItemViewType(int position) {
        // Builds the index on first use if no attach or data notification has happened yet.
        if (this.sectionOf == null) {
            rebuild();
        }

        // position must lie in 0 to totalCount-1; anything else throws
        // ArrayIndexOutOfBoundsException.
        int section = this.sectionOf[position];
        int row = this.rowInSection[position];

        int viewType;
        // setEntry never marks a position as both header and footer, so the order of these checks
        // does not change the result.
        if (isHeader(position))
            viewType = getHeaderViewType(section);
        else if (isFooter(position))
            viewType = getFooterViewType(section);
        else
            viewType = getItemType(section, row);
        return viewType;
    }

    /**
     * Return whether given position represents a rendered footer row.
     * 
     * @param position The index into the adapter data.
     * @return true if row is a footer.
     */
    public boolean isFooter(int position) {
        // Builds the index on first use if it has not been built yet.
        if (this.footerFlags == null) {
            rebuild();
        }

        return this.footerFlags[position];
    }

    /**
     * Return whether given position represents a rendered header row.
     * 
     * @param position The index into the adapter data.
     * @return true if row is a header.
     */
    public boolean isHeader(int position) {
        // Builds the index on first use if it has not been built yet.
        if (this.headerFlags == null) {
            rebuild();
        }

        return this.headerFlags[position];
    }

    @Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
        // Rebuilt on attach so getItemCount reports the current sections before the first layout.
        rebuild();
	}

    @Override @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is no null check here: getItemCount is non-zero only after a rebuild, so a bound
        // position always has index data.
        final int section = this.sectionOf[position];
        final int row = this.rowInSection[position];

        if (isHeader(position)) {
            // The casts are unchecked. A holder created for a different type fails with
            // ClassCastException inside the bind method, not here.
            bindHeader((H) holder, section);
        } else if (isFooter(position)) {
            bindFooter((F) holder, section);
        } else {
            bindItem((VH) holder, section, row);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Dispatch uses the view type alone. Custom header or footer types also need isHeaderType
        // or isFooterType overridden, or they reach createItemViewHolder.
        if (isHeaderType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        }
        if (isFooterType(viewType)) {
            return createFooterViewHolder(parent, viewType);
        }
        return createItemViewHolder(parent, viewType);
    }

    /***************************************************************************
     * Abstract methods
     **************************************************************************/


    /** Return the number of sections. */
    protected abstract int getSectionCount();

    @Override
    public int getItemCount() {
        // This is the cached value from the last rebuild, not a fresh computation.
        return totalCount;
    }

    /** Return the number of items in a section. Do not include footer and header. */
	protected abstract int getSectionItemCount(int section);

    /** Return whether this section has a footer. */
    protected abstract boolean hasFooter(int section);

    /** Return the view type for this section's header. */
    protected int getHeaderViewType(@SuppressWarnings("unused") int section) {
        // This is the default Header view type used if none is specified.
        return -1;
    }

    /**
     * Return the view type for this section's footer.
     */
    protected int getFooterViewType(@SuppressWarnings("unused") int section) {
        return -2;
    }

    /** Return the view type for this section's item at row. */
    protected int getItemType(@SuppressWarnings("unused") int section, @SuppressWarnings("unused") int row) {
        // This is the default item view type used if none is specified.
        return -3;
    }

    /**
     * Return whether a viewType represents a header.
     * 
     * @param viewType The view type to test.
     * @return true if used for a header.
     */
    protected boolean isHeaderType(int viewType) {
        // The default header type is -1. An override of getHeaderViewType needs a matching
        // override here, and item types must avoid -1 and -2.
        return viewType == -1;
    }

    /**
     * Counterpart of isHeaderType for the default footer type -2.
     */
    protected boolean isFooterType(int viewType) {
        return viewType == -2;
    }

    /***************************************************************************
     * Abstract create/bind
     **************************************************************************/

    /**
     * The method called from onCreateViewHolder when requesting a header view holder.
     */
    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    /**
     * Called from onCreateViewHolder when isFooterType accepts the view type.
     */
    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    /**
     * The method called from onCreateViewHolder when requesting an item view holder.
     */
    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Called when a view holder needs to be bound to display a section header.
     *
     * @param holder The holder to update.
     * @param section The section index.
     */
    protected abstract void bindHeader(H holder, int section);

    /**
     * Called for footer rows only, which exist only in sections where hasFooter returned true.
     */
    protected abstract void bindFooter(F holder, int section);

    /**
     * Called when a view holder needs to be bound to display an item.
     *
     * @param holder The holder to update.
     * @param section The section index.
     * @param row The row within the section.
     */
    protected abstract void bindItem(VH holder, int section,  int row);
}
