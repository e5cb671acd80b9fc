/*
 * Runs a product menu on a fixed 132x176 screen where the user browses the products listed in the
 * application descriptor and opens a buy link or a catalogue link for one of them.
 * loadProductTable must run first to fill in the product ids and sprite ids. readAppProperties,
 * called by initialize when needed, then matches the descriptor's product list against that table,
 * and initialize loads the sprites and selects the first entry. After that the host feeds key bits
 * through addKeyFlags, calls handleInput to act on them and calls paint to draw the current page.
 * selectProduct recomputes the whole layout each time the selection changes, and paint only reads
 * the positions it stored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class ProductMenu {
    /**
     * Key-down bits gathered by addKeyFlags since the last handleInput: 0x20 and 0x40 step the
     * selection, 0x8 or 0x10 toggle the option, 0x2 is back, and 0x1 or 0x4 select.
     */
    private byte keyFlags;

    private boolean softKeysEnabled = true;

    /**
     * Sprites drawn as labels in the bottom corners; null hides that side.
     */
    private Sprite leftSoftKey,
                   rightSoftKey;

    private MIDlet midlet;

    /**
     * Indexed by the layout and paint code as 0 body text, 1 unselected option font, 2 selected
     * option font, 3 soft key labels and 4 title bar; each is passed to DrawUtil.useResource
     * before measuring or drawing.
     */
    public Object[] resources;

    /**
     * Set false by back on the main page and set true again by initialize.
     */
    public boolean running = true;

    private Image currentImage;

    /**
     * Index into entryProducts, buyUrls and catalogueUrls; it wraps at both ends when stepping.
     */
    private int selectedIndex;
    /**
     * Product table row of the current entry, or -1 for a LOG entry.
     */
    private int selectedProduct;

    /**
     * Copied from buyUrls or catalogueUrls when the user selects, and handed to platformRequest
     * when page 1 is confirmed.
     */
    private String pendingUrl;
    // 0 = BUY option selected, 1 = LOG option selected, 2 = no option available
    private int selectmode;

    /**
     * Whether the BUY and LOG bars are shown; together they gate the toggle key in handleInput.
     */
    private boolean wapCheckbox = true;
    private boolean logCheckbox = true;

    /**
     * Filled by loadProductTable with one entry per table row: the id string plus three sprite
     * ids, which selectProduct uses as titleLabel, logLabel and descriptionLabel.
     */
    private String[] products;
    private short[] titleIds;
    private short[] logLabelIds;
    private short[] descriptionIds;
    /**
     * One entry per usable descriptor product, in descriptor order: the product table row, or -1
     * for a LOG entry. buyUrls and catalogueUrls run parallel to it and hold the trimmed buy and
     * catalogue links.
     */
    public int[] entryProducts;
    private String[] buyUrls;
    private String[] catalogueUrls;
    /**
     * 0 off, 1 static, 2 wap, 3 wapstatic, taken from MG_Impl.
     */
    public int menuMode;
    /**
     * 0 is the main page, 1 the confirmation before launching a link, and 2 the info text with
     * only a back key.
     */
    private int pageMode;
    private boolean titleBarVisible;
    /**
     * Results of DrawUtil.makeFrames; element 0 is multiplied by the font height in the layout and
     * passed to drawFrames, so it serves as the line count.
     */
    private short[] uriText;
    private short[] logText;
    private short[] bigText;
    private short[] emptyText;
    private Sprite descriptionLabel,
                   titleLabel,
                   logLabel;

    /**
     * All positions and sizes below are computed in selectProduct and only read by paint.
     */
    private int barHeight;
    private int barWidth;
    /**
     * Counts down once per main-page paint and wraps from -1 to 6, so the arrows shift by
     * blinkTime >> 1, that is 0 to 3 pixels, over a 7-frame cycle.
     */
    private int blinkTime = 6;
    private int imageY, offset, domainY;
    private int buyBarY,
                logBarY;
    /**
     * Height reserved for the soft key labels; zero when they are disabled.
     */
    private int SoftKeysH;

    /**
     * Sprite ids read from the tail of the product table; initialize loads elements[i] from
     * elementIds[i].
     */
    private short[] elementIds = new short[11];
    private Sprite[] elements = new Sprite[11];

    /**
     * Needs loadProductTable to have run, because both readAppProperties and the sprite loads read
     * its output. Descriptor parsing happens only while entryProducts is still null, so a second
     * call resets the page and selection without rereading properties.
     */
    public final void initialize() {
        if(this.entryProducts == null) {
            readAppProperties();
        }

        int i = 0;
        while (i < elements.length) {
            elements[i] = DrawUtil.loadSprite(elementIds[i], null);
            ++i;
        }
        selectedIndex = 0;
        running = true;
        pageMode = 0;
        // Lays out the first entry and sets the option flags and soft keys before the first paint.
        this.selectProduct(0);

        DrawUtil.useResource(resources[0]);
        // Both texts are wrapped at width 122 with the body text resource active; the info text is
        // used on page 2 and the confirmation text on page 1.
        uriText = DrawUtil.makeFrames(elements[0], null, 122, (short) 124);
        logText = DrawUtil.makeFrames(elements[4], null, 122, (short) 124);
    }

    /**
     * Acts on at most one key per call. The else-if chain tests previous, next, toggle, back and
     * select in that order, so only the first matching bit is handled. keyFlags is cleared at the
     * end even when nothing matched.
     */
    public final void handleInput() {
        switch(this.pageMode) {
        case 0:
            // Previous wraps from the first entry to the last; with 4 entries, index 0 becomes 3.
            if((keyFlags & 0x20) != 0 && entryProducts.length > 0) {
                selectedIndex--;
                if(selectedIndex < 0) {
                    selectedIndex = entryProducts.length - 1;
                }
                selectedProduct = entryProducts[selectedIndex];
                selectProduct(selectedIndex);
            }
            else if((keyFlags & 0x40) != 0 && entryProducts.length > 0) {
                selectedIndex++;
                // The modulo wraps next around; with 4 entries, index 3 becomes 0.
                selectedIndex %= entryProducts.length;
                selectedProduct = entryProducts[selectedIndex];
                selectProduct(selectedIndex);
            }
            // toggle between BUY and LOG option
            else if(((keyFlags & 0x8) != 0 || (keyFlags & 0x10) != 0) && entryProducts.length > 0 && wapCheckbox && logCheckbox) {
                // Toggling needs both bars, so an entry with only one option stays on it.
                if(selectmode == 1) {
                    selectmode = 0;
                } else {
                    selectmode = 1;
                }
            }
            // handle back
            else if((keyFlags & 0x2) != 0) {
                this.running = (false);
            }
            // handle select
            else if((keyFlags & 0x1) != 0 || (keyFlags & 0x4) != 0) {
                // selectmode 2 matches neither branch, so select does nothing when no option is
                // available.
                if(selectmode == 0) {
                    pendingUrl = this.buyUrls[selectedIndex];
                    leftSoftKey = elements[7];
                    rightSoftKey = elements[8];
                    pageMode = 1;
                }
                else if(selectmode == 1) {
                    // In any mode but 1 and 3 the catalogue link goes to the confirmation page,
                    // and in mode 3 only when the link is present. Mode 1, or mode 3 with no link,
                    // shows the info page with only a back key.
                    if(menuMode != 1 &&
                            (menuMode != 3 || (catalogueUrls[selectedIndex] != null && catalogueUrls[selectedIndex].compareTo("") != 0))
                      ) {
                        leftSoftKey = elements[7];
                        rightSoftKey = elements[8];
                        pendingUrl = this.catalogueUrls[selectedIndex];
                        pageMode = 1;
                    }
                    else {
                        leftSoftKey = null;
                        rightSoftKey = elements[6];
                        this.pageMode = 2;
                    }
                }
            }
            break;
        case 1:
            // handle "back"
            if((keyFlags & 0x2) != 0) {
                // Back restores the main-page soft keys chosen by selectProduct's rules.
                leftSoftKey = elements[5];
                rightSoftKey = elements[6];
                this.pageMode = 0;
            }
            // handle "confirm": open the link and quit
            else if((keyFlags & 0x1) != 0) {
                // onBeforeLaunch runs before the request. If platformRequest or notifyDestroyed
                // throws, the exception is dropped and the page stays on the confirmation, so back
                // still works.
                onBeforeLaunch();
                String url = pendingUrl;
                try {
                    this.midlet.platformRequest(url);
                    this.midlet.notifyDestroyed();
                } catch (Exception e){
                }
            }
            break;
        case 2:
            // handle "back"
            if((keyFlags & 0x2) != 0) {
                leftSoftKey = elements[5];
                rightSoftKey = elements[6];
                this.pageMode = 0;
            }
            break;
        default:
            break;
        }

        // reset down-events
        keyFlags = 0;
    }

    /**
     * Draws one full frame from the state left by selectProduct and handleInput; the only state it
     * changes is blinkTime and the active DrawUtil resource.
     */
    public final void paint(Graphics g) {
        // clear screen
        clearBackground(g);
        DrawUtil.resetClip(g);

        // paint GUI according to GUI mode
        switch(pageMode) {
        // main menu screen
        case 0:
            // blink arrows
            blinkTime--;
            if(blinkTime < 0) blinkTime = 6;

            if(titleBarVisible) {
                // fill top bar
                g.setColor(0x4D8F);
                DrawUtil.useResource(resources[4]);
                g.fillRect(0, 0, 132, barHeight);
                // draw title text on the bar
                DrawUtil.drawSprite(elements[9], 66, 1, Graphics.TOP | Graphics.HCENTER);
            }

            // draw product image
            if(this.currentImage != null) {

                // imageY and the other positions already include the spare space that
                // selectProduct spread out.
                g.drawImage(this.currentImage, 66, imageY, Graphics.TOP | Graphics.HCENTER);

                // draw arrows if there are any images to walk through
                if(this.entryProducts.length > 1) {
                    // The arrows sit in the margins beside the image. For example, an image 100
                    // wide leaves 32 pixels, and 32 >> 2 is 8, so the arrows start at x 4 and 128
                    // before the blink shift.
                    drawLeftArrow(g, ((132 - this.currentImage.getWidth()) >> 2) - 4, offset);
                    drawRightArrow(g, 132 - ((132 - this.currentImage.getWidth()) >> 2) + 4, offset);
                }

                DrawUtil.useResource(resources[0]);
                DrawUtil.drawFrames(descriptionLabel, bigText, 1, bigText[0], 66, domainY, Graphics.TOP | Graphics.HCENTER);

            }
            else {
                DrawUtil.useResource(resources[0]);

                // Without an image, the title text wrapped to 84 pixels takes its place and the
                // arrows move to the screen edges.
                DrawUtil.drawFrames(titleLabel, emptyText, 1, emptyText[0], 66, imageY, Graphics.TOP | Graphics.HCENTER);
                DrawUtil.drawFrames(descriptionLabel, bigText, 1, bigText[0], 66, domainY + 2, Graphics.TOP | Graphics.HCENTER);

                // draw arrows if there are any images to walk through
                if(this.entryProducts.length > 1) {
                    drawLeftArrow(g, 1, offset);
                    drawRightArrow(g, 131, offset);
                }
            }

            // draw command bar BUY
            if(wapCheckbox)
                drawOptionBar(g, buyBarY, barWidth, elements[10], selectmode == 0);

            // draw command bar LOG
            if(logCheckbox) {
                drawOptionBar(g, logBarY, barWidth,
                        logLabel,
                        selectmode == 1);
            }
            break;

        case 1:
            DrawUtil.useResource(resources[0]);
            // draw confirmation text
            DrawUtil.drawFrames(elements[4], logText, 1, logText[0], 66, (176 - SoftKeysH) >> 1, Graphics.VCENTER | Graphics.HCENTER);
            break;

        case 2:
            DrawUtil.useResource(resources[0]);
            // draw info text
            DrawUtil.drawFrames(elements[0], uriText, 1, uriText[0], 66, (176 - SoftKeysH) >> 1, Graphics.VCENTER | Graphics.HCENTER);
            break;

        default:
            break;
        }

        // draw soft keys
        if(softKeysEnabled) {
            // set text attributes
            DrawUtil.useResource(resources[3]);

            // draw left soft key
            if(leftSoftKey != null) {
                // Both labels share a baseline derived from the soft key font, 2 pixels in from
                // each side edge.
                DrawUtil.drawSprite(leftSoftKey, 2, 176 + DrawUtil.fontAscent() - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
            // draw right soft key
            if(rightSoftKey != null) {
                DrawUtil.drawSprite(rightSoftKey, 130, 176 + DrawUtil.fontAscent() - 2, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * Bits add up until handleInput clears them; the compound assignment narrows to byte, so only
     * the low eight bits are kept.
     */
    public final void addKeyFlags(int f) {
        keyFlags |= f;
    }

    /**
     * Byte 1 holds the product count n, and the data starts at byte 2: n length-prefixed ids, then
     * three tables of n two-byte ids, then eleven two-byte ids for elementIds. The three tables are
     * read in one pass at offsets 0, 2n and 4n from the first table. For example, with n 3 they
     * start at pos, pos+6 and pos+12, and the final ids start 18 bytes after pos.
     */
    public final void loadProductTable(byte[] tab) {
        int i, j;
        int pos, len;
        int cnt;

        pos = 1;
        // skip resource count
        pos++;

        // read resource count
        cnt = tab[1];
        // allocate required arrays
        products = new String[ cnt ];
        titleIds = new short[ cnt ];
        logLabelIds = new short[ cnt ];
        descriptionIds = new short[ cnt ];

        // read product ids
        for(i = 0; i < cnt; i++) {
            // Each id is a length byte followed by that many bytes, decoded with the platform
            // default charset.
            len = tab[pos++];
            products[i] = new String(tab, pos, len);
            pos += len;
        }

        // three consecutive tables of resource IDs, one short per product each
        int second = cnt << 1;
        int third = cnt << 2;
        for(i = 0; i < cnt; i++) {
            titleIds[i] = DrawUtil.readShort(tab, pos);
            logLabelIds[i] = DrawUtil.readShort(tab, pos + second);
            descriptionIds[i] = DrawUtil.readShort(tab, pos + third);
            pos += 2;
        }

        // read other resource IDs
        j = pos + third;
        // Reads one id per entry of elements, eleven in all.
        for(i = 0; i < elements.length; i++) {
            elementIds[i] = DrawUtil.readShort(tab, j);
            j += 2;
        }
    }

    /**
     * Opens the clip to the whole screen and fills it with white; paint calls this first on every
     * frame.
     */
    protected void clearBackground(Graphics g) {
        g.setClip(0, 0, 132, 176);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 132, 176);
    }

    /**
     * Hook run just before platformRequest on confirmation; it does nothing unless overridden.
     */
    protected void onBeforeLaunch() { }

    /**
     * Picks menuMode from MG_Impl, then walks the comma-separated MG_PRODUCTS list twice: once to
     * count the usable ids, once to fill entryProducts, buyUrls and catalogueUrls. An id is usable
     * if it is LOG or matches an id from loadProductTable. Every early return leaves entryProducts
     * null.
     */
    public final void readAppProperties() {
        midlet = DrawUtil.midlet;
        String prop;

        // get menu mode
        prop = midlet.getAppProperty("MG_Impl");
        // The off test is case sensitive, but the mode names are compared in lower case, so "WAP"
        // selects wap mode; any unknown value also means off.
        if(prop == null || prop.equals("off")) {
            // OFF
            menuMode = 0;
            return;
        }
        else if(prop.toLowerCase().equals("static")) {
            // STATIC
            menuMode = 1;
        }
        else if(prop.toLowerCase().equals("wap")) {
            // WAP
            menuMode = 2;
        }
        else if(prop.toLowerCase().equals("wapstatic")) {
            // WAP/STATIC
            menuMode = 3;
        }
        else {
            // OFF
            menuMode = 0;
            return;
        }

        // read product ids from app. descriptor, separated by commas
        prop = midlet.getAppProperty("MG_PRODUCTS");
        if(prop == null || prop.length() == 0) {
            // ERROR
            menuMode = 0;
            return;
        }

        // count valid products
        String id;
        int n = 0;
        int oldp = -1;
        int p;
        do {
            // Each pass takes the text from just after the previous comma up to the next comma, or
            // to the end when p is -1, so k commas give k+1 ids; ids are not trimmed.
            p = prop.indexOf(',', oldp + 1);
            // get id
            id = (p == -1 ? prop.substring(oldp + 1) : prop.substring(oldp + 1, p));
            oldp = p;

            // is it the log product?
            if(id.equals("LOG")) {
                ++n;
            }
            else {
                // no, it's a real product
                int i;
                boolean found = false;

                // iterate through product table
                for(i = 0; i < products.length; i++) {
                    // check if product IDs match
                    if(products[i].equals(id)) {
                        found = true;
                        break;
                    }
                }

                // was product listed in table?
                if(found) {
                    // yes, increase valid product count
                    ++n;
                }
            }
        }
        while(p != -1);
        // anything found?
        if(n == 0) {
            menuMode = 0;
        }

        // allocate arrays
        entryProducts = new int[ n ];

        buyUrls = new String[ n ];
        catalogueUrls = new String[ n ];

        oldp = -1;
        // check if products are valid and read product links if so
        for(n = 0; n < entryProducts.length; n++) {
            p = prop.indexOf(',', oldp + 1);
            // get id
            id = (p == -1 ? prop.substring(oldp + 1) : prop.substring(oldp + 1, p));
            oldp = p;

            // is it the log product?
            if(id.equals("LOG")) {
                // yes
                entryProducts[n] = -1;
                buyUrls[n] = null;
                catalogueUrls[n] = midlet.getAppProperty("MG_CATURI_LOG");
                if(catalogueUrls[n] != null) catalogueUrls[n] = catalogueUrls[n].trim();
            }
            else {
                // no, it's a real product
                int i;
                // -2 marks a slot whose id has not matched yet; the n-- below means it never
                // remains in the array.
                entryProducts[n] = -2;
                buyUrls[n] = null;
                catalogueUrls[n] = null;

                // iterate through product table
                for(i = 0; i < products.length; i++) {
                    // check if product IDs match
                    if(products[i].equals(id)) {
                        // yes, set resource id
                        entryProducts[n] = i;
                        // read product links
                        buyUrls[n] = midlet.getAppProperty("MG_BUYURI_" + id);
                        catalogueUrls[n] = midlet.getAppProperty("MG_CATURI_" + id);
                        if(buyUrls[n] != null) buyUrls[n] = buyUrls[n].trim();
                        if(catalogueUrls[n] != null) catalogueUrls[n] = catalogueUrls[n].trim();

                        break;
                    }
                }

                // was product listed in table?
                if(entryProducts[n] == -2) {
                    // no, don't use it, continue with the next one instead
                    n--;
                }
            }
        }
    }

    /**
     * Sets the option flags, default option and soft keys for entry idx. It then lays out the main
     * page from the bottom up: soft keys, LOG bar, BUY bar, product text, image, then the title
     * bar if it fits, and finally it shares the leftover height between the gaps. It must run
     * again whenever the selection changes, since paint only reads these positions.
     */
    private void selectProduct(int idx) {
        selectedProduct = entryProducts[idx];

        // retrieve image and other elements from bundle
        if(selectedProduct != -1) {
            this.currentImage = loadImage(products[selectedProduct]);

            // get elements
            this.descriptionLabel = DrawUtil.loadSprite(descriptionIds[selectedProduct], null);
            this.logLabel = DrawUtil.loadSprite(logLabelIds[selectedProduct], null);
            this.titleLabel = DrawUtil.loadSprite(titleIds[selectedProduct], null);

            switch(menuMode) {
            // Static mode shows only LOG, preselected.
            case 1:
                wapCheckbox = false;
                logCheckbox = true;
                selectmode = 1;
                break;
            case 2:
                // Wap mode shows each bar only when its link is present; with only a catalogue
                // link, selectmode becomes 1, and with neither link it becomes 2.
                wapCheckbox = buyUrls[idx] != null && buyUrls[idx].compareTo("") != 0;
                logCheckbox = catalogueUrls[idx] != null && catalogueUrls[idx].compareTo("") != 0;
                // set default selection to BUY; if this option is not available, select LOG; disable both commands if not available
                selectmode = (wapCheckbox ? 0 : (logCheckbox ? 1 : 2));
                break;
            case 3:
                // Wapstatic always shows LOG and preselects BUY only when a buy link exists.
                logCheckbox = true;
                if(buyUrls[idx] != null && buyUrls[idx].compareTo("") != 0) {
                    wapCheckbox = true;
                    selectmode = 0;
                    break;
                }
                wapCheckbox = false;
                selectmode = 1;
                break;
            default:
                break;
            }
        }
        else {
            // placeholder cover
            currentImage = loadImage("LOG");

            // LOG option only
            descriptionLabel = elements[1];
            logLabel = elements[2];
            titleLabel = elements[3];

            wapCheckbox = false;

            // select LOG option if URI is present; otherwise disable both options
            if(menuMode == 2 && (catalogueUrls[idx] == null || catalogueUrls[idx].compareTo("") == 0)) {
                logCheckbox = false;
                selectmode = 2;
            }
            else {
                logCheckbox = true;
                selectmode = 1;
            }
        }

        // set proper left soft key according to selection
        if(selectmode != 2) {
            leftSoftKey = elements[5];
        }
        else {
            leftSoftKey = null;
        }
        rightSoftKey = elements[6];

        // minimum width of option bars
        barWidth = 105;

        // For example, with a label height of 12 and both bars shown, p starts at 176 - 12 = 164
        // and drops to 162. The LOG bar goes at 162 - 5 - 12 = 145, the BUY bar at 145 - 5 - 12 =
        // 128 and is then moved to 126 by the separation step, and p ends at 124.
        int p = 176;
        SoftKeysH = 0;

        if(softKeysEnabled) {
            // subtract the height of the soft key labels
            DrawUtil.useResource(resources[3]);
            SoftKeysH = DrawUtil.fontHeight() - DrawUtil.fontAscent();
            p = 176 - SoftKeysH;
        }

        p -= 2; // gap between soft keys and anything else shifted up

        // calculate positions from the bottom upwards
        int w;

        // vertical position of LOG option
        if(logCheckbox) {
            p -= 5;

            // select font
            if(selectmode == 1) {
                DrawUtil.useResource(resources[2]);
            }
            else {
                DrawUtil.useResource(resources[1]);
            }

            // subtract height
            p -= DrawUtil.fontHeight() - DrawUtil.fontAscent();

            // save position
            logBarY = p;

            // widen option bars if the label doesn't fit
            w = DrawUtil.spriteWidth(logLabel) + 6 + DrawUtil.fontHeight() - DrawUtil.fontAscent() + 6;
            if(w > barWidth) {
                barWidth = w;
            }
        }

        // vertical position of BUY option
        if(wapCheckbox) {
            p -= 5;

            // select font
            if(selectmode == 0) {
                DrawUtil.useResource(resources[2]);
            }
            else {
                DrawUtil.useResource(resources[1]);
            }

            // subtract height
            p -= DrawUtil.fontHeight() - DrawUtil.fontAscent();

            // save position
            buyBarY = p;

            // widen option bars if the label doesn't fit
            w = DrawUtil.spriteWidth(elements[10]) + 6 + DrawUtil.fontHeight() - DrawUtil.fontAscent() + 6;
            if(w > barWidth) {
                barWidth = w;
            }
        }

        // separation between options
        if(logCheckbox && wapCheckbox) {
            // The extra 2-pixel gap moves the BUY bar up, not the LOG bar.
            p -= 2;
            buyBarY = p;
        }
        p -= 2;

        // set font for product text
        DrawUtil.useResource(resources[0]);
        // Wrapped at width 122; bigText[0] times the font height gives the height of the text
        // block.
        bigText = DrawUtil.makeFrames(descriptionLabel, null, 122, (short) 124);

        // free space left above the image or title
        int i;

        if(this.currentImage != null) {
            // product text below the image
            domainY = p - (bigText[0] * DrawUtil.fontHeight() - DrawUtil.fontAscent());
            i = domainY - this.currentImage.getHeight();
            imageY = i;
            offset = imageY + (this.currentImage.getHeight() >> 1);
        }
        else {
            // product title instead of the image
            emptyText = DrawUtil.makeFrames(titleLabel, null, 84, (short) 124);

            domainY = p - bigText[0] * DrawUtil.fontHeight();
            i = domainY - DrawUtil.fontHeight();
            imageY = i;
            offset = imageY + ((DrawUtil.fontHeight() - DrawUtil.fontAscent()) >> 1);
        }

        // i is the free space above the image or title, minus one pixel kept clear.
        i--;
        // set font for title bar
        DrawUtil.useResource(resources[4]);
        barHeight = DrawUtil.fontHeight() - DrawUtil.fontAscent() + 1 + 1;

        // show the title bar only if there is room for it
        if(i >= barHeight) {
            titleBarVisible = true;
            i -= barHeight;
        }
        else {
            titleBarVisible = false;
        }

        // spread the remaining space between the elements
        if(i > 0) {
            // For example, with i 40, top is 12 and middle and bottom are 10 each. The image moves
            // up 28, the text up 18 and the bars up 8, leaving gaps of 12, 10, 10 and 8 from top
            // to bottom.
            int top = i * 3 / 10;
            int middle = i >> 2;
            int bottom = i >> 2;
            this.imageY -= i - top;
            this.offset -= i - top;
            this.domainY -= i - top - middle;
            this.buyBarY -= i - top - middle - bottom;
            this.logBarY -= i - top - middle - bottom;
        }
    }

    /**
     * Draws a filled triangle with its point at (x, y) that opens 8 pixels to the right, shifted
     * right by up to 3 pixels with the blink counter.
     */
    private void drawLeftArrow(Graphics g, int x, int y) {
        int i;

        x += (blinkTime >> 1); // move with the blink counter

        // draw fill
        g.setColor(0x4D8F);
        for(i = 0; i <= 8; i++) {
            g.drawLine(x + i, y - i, x + i, y + i);
        }

        // draw border
        g.setColor(0x6F9DC7);
        g.drawLine(x, y, x + 8, y - 8);
        g.drawLine(x, y, x + 8, y + 8);
        g.drawLine(x + 8, y - 8, x + 8, y + 8);
    }

    /**
     * Mirror of drawLeftArrow: the point is at (x, y), it opens 8 pixels to the left, and it shifts
     * left with the blink counter.
     */
    private void drawRightArrow(Graphics g, int x, int y) {
        int i;

        x -= (blinkTime >> 1); // move with the blink counter

        // draw fill
        g.setColor(0x4D8F);
        for(i = 0; i <= 8; i++) {
            g.drawLine(x - i, y - i, x - i, y + i);
        }

        // draw border
        g.setColor(0x6F9DC7);
        g.drawLine(x, y, x - 8, y - 8);
        g.drawLine(x, y, x - 8, y + 8);
        g.drawLine(x - 8, y - 8, x - 8, y + 8);
    }

    /**
     * The bar is h = label height + 5 high and centred on the screen. A black rectangle is drawn
     * under the fill colour one pixel smaller, so a shadow shows on the right and bottom edges.
     * flag picks the selected font, the same font selectProduct measured when it chose y.
     */
    private void drawOptionBar(Graphics g, int y, int width, Sprite label, boolean flag) {
        // set when the selected option can't be told apart by its font
        boolean background = false;
        int th;
        int h;

        // select font
        if(flag) {
            DrawUtil.useResource(resources[2]);
            // When both fonts are the same object the selected bar would look like the other one,
            // so a marker is drawn instead.
            if(resources[2] == resources[1]) background = true;
        }
        else {
            DrawUtil.useResource(resources[1]);
        }

        th = DrawUtil.fontHeight() - DrawUtil.fontAscent();
        h = th + 3 + 2;

        int x = (132 - width) >> 1;

        // shadow
        g.setColor(0x000000);
        g.fillRect(x, y, width, h);

        // background
        g.setColor(0x4D8F);
        g.fillRect(x, y, width - 1, h - 1);

        // inner highlight border
        g.setColor(0x6F9DC7);
        g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + h - 3);

        if(background) {
            // white triangle marking the selected option
            g.setColor(0xFFFFFF);
            // The lines widen leftward from cx, so the marker points right; a label height of 12
            // gives r 5 and cx at x+9, spanning x+4 to x+9.
            int cx = x + (th >> 1) + 3;
            int cy = y + (h >> 1);
            int r = (th >> 1) - 1;
            for(int i = 0; i <= r; i++) {
                g.drawLine(cx - i, cy - i, cx - i, cy + i);
            }
        }

        // The label is centred on the screen 2 pixels below the top of the bar.
        DrawUtil.drawSprite(label, 66, y + 2, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     Loads the image shown for a product.

     @param id - product id, or "LOG"
     @return the loaded image
     */
    public abstract Image loadImage(String id);
}
