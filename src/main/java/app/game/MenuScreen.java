/*
 * Builds, lays out, scrolls and paints one menu page, and turns key presses into selection moves,
 * slider changes and commands. The page's rows come from a table that loadPageTable reads once
 * from the "/mt" resource. openPage resets the screen, registers the page's rows as items, lets
 * onPageOpened adjust them for the current game state, then runs layoutItems to measure each item,
 * fix the view rectangle and pick a starting selection. Each item is an int array with its type in
 * slot 0 and its height in slot 1; itemOffsets holds running sums of the heights, and scrollOffset
 * is the content position kept at the vertical middle of the view. pushPage saves the open page on
 * a history stack that goBack restores, and painting runs paintFrame, paintContent and
 * paintSoftKeys, which share the static draw rectangle with the item drawing helpers.
 */
package app.game;

import java.io.DataInputStream;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class MenuScreen {

  /**
   * -1 means the items were added directly rather than loaded from pageTable; refresh then lays
   * the same items out again instead of reloading a page.
   */
  private int pageId = -1;
  public int style = -1;
  /**
   * Saved with the page in history; switchPage reopens with the same value.
   */
  private int arg = -1;
  /**
   * Only goBack assigns this, restoring it from a history entry.
   */
  private Object userData = null;
  private String title = null;
  private int[] titleLayout = null;
  public boolean showHeader = true;
  /**
   * Sum of all item heights, recomputed by recalcOffsets.
   */
  private int contentHeight;
  private int topInset;
  private int leftInset;
  private int rightInset;
  private int bottomInset;
  /**
   * The view fields are derived from the insets in layoutItems: 2 pixels inside the top, left and
   * right insets and 4 pixels above the bottom inset.
   */
  private int viewTop;
  public int viewLeft;
  public int viewRight;
  private int viewBottom;
  public int viewWidth;
  private int viewHeight;
  /**
   * True while scrollAnim has not yet reached scrollOffset; drawLabel then skips the cached text
   * layout.
   */
  private boolean scrolling;
  /**
   * moreBelow and moreAbove decide whether paintSoftKeys draws the down and up arrows.
   */
  private boolean moreBelow;
  private boolean moreAbove;
  public int leftIcon;
  /**
   * -1 means no left command; 4102 makes the left soft key activate the selected item instead of
   * running a command.
   */
  public int leftCmd;
  private int leftCmdArg;
  public int rightIcon;
  public int rightCmd;
  private int rightCmdArg;
  /**
   * When not -1, key 6 runs this command instead of activating the selected item; resetState sets
   * it back to -1.
   */
  private int pendingAction;
  private int selectedIndex;
  /**
   * Content y coordinate shown at the vertical middle of the view, kept between viewHeight / 2 and
   * contentHeight - viewHeight / 2.
   */
  private int scrollOffset;
  /**
   * Position actually drawn; paintItems moves it halfway toward scrollOffset on each frame.
   */
  private int scrollAnim;
  public int itemCount;
  /**
   * Grows four slots at a time; only the first itemCount entries are in use.
   */
  private int items[][];
  /**
   * Length itemCount + 1; entry i is the top of item i and the last entry equals contentHeight.
   */
  private int[] itemOffsets;
  /**
   * Per item either null or an Object[2] of source text and its wrapped lines, built by
   * prepareText.
   */
  private Object itemData[];
  /**
   * Makes layoutItems run once; refresh clears it to force a new layout.
   */
  private boolean laidOut;
  /**
   * Each entry is an Object[4] of page id, arg, selected index and userData.
   */
  private Stack history = null;
  /**
   * Rectangle of the item being painted; paintItemFrame, drawLabel and drawLines read it and shift
   * or shrink it while drawing.
   */
  private static int drawX;
  private static int drawY;
  private static int drawMidY;
  private static int drawW;
  private static int drawH;
  /**
   * Indexed by page id; row 0 of a page holds only its style and rows 1 onward are item arrays.
   */
  private static int pageTable[][][] = null;
  /**
   * One layout is cached for the selected label; textLayoutValid is cleared whenever the
   * selection, scroll position or screen state changes so the layout is rebuilt.
   */
  private static int selectedTextLayout[] = null;
  private static boolean textLayoutValid = false;
  /**
   * Set when page 0 opens; chooses the top inset of the default style.
   */
  private static boolean isRoot = true;
  /**
   * frameInset, frameTop and frameHeight are computed in layoutItems and used by paintFrame.
   */
  private static int frameInset;
  private static int frameTop;
  private static int frameHeight;
  /**
   * Half of the leftover frame space plus one, added to the insets and to the header position.
   */
  private static int headerOffset = 0;
  /**
   * Scroll counters for paintBackground; bgTiles is indexed modulo 20 in both directions, so it
   * needs at least 20 rows of 20 entries.
   */
  public static int bgScrollY;
  public static int bgScrollX;
  public static byte[][] bgTiles;
  /**
   * Width of the selection frame for the item being painted; set before each paintItemFrame call.
   */
  private static int frameWidth;
  /**
   * Lets the first opening of page 0 skip the playMusic call.
   */
  private static boolean firstMainMenu = true;


  // item types above 200 can be selected and activated
  private static boolean isInteractive(int type) {
    return type > 200;
  }

  /**
   * The format is a byte page count, then per page a style byte and a row count byte, then per row
   * a length byte, an unsigned type byte and length - 3 ints for slots 3 onward; slots 1 and 2 are
   * not stored and start at 0. On a read error the trace is printed and pageTable keeps whatever
   * pages were filled.
   */
  public static void loadPageTable() {
    if(pageTable == null) {
      DataInputStream stream = null;

      try {
        int pageCount = (stream = new DataInputStream(Gfx.openResource("/mt")))
            .readByte();
        pageTable = new int[pageCount][][];

        for(int k = 0; k < pageCount; ++k) {
          int pageStyle = stream.readByte();
          int rowCount = stream.readByte();
          // One extra row because slot 0 holds the page style.
          pageTable[k] = new int[rowCount + 1][];
          pageTable[k][0] = new int[]{pageStyle};

          for(int row = 1; row <= rowCount; ++row) {
            // each row: type, height, flags, then the stored parameters
            int length = stream.readByte();
            pageTable[k][row] = new int[length];
            // Masking with 255 keeps the type unsigned, so types above 127 such as 201 survive the
            // signed byte read.
            pageTable[k][row][0] = stream.readByte() & 255;

            for(int index = 3; index < length; ++index) {
              pageTable[k][row][index] = stream.readInt();
            }
          }
        }
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      } finally {
        try {
          stream.close();
        } catch (Throwable ignored) {
        }

      }
    }
  }

  public MenuScreen() {
    this.resetState();
  }

  /**
   * Opening a page indexes pageTable, so loadPageTable must have run first.
   */
  public MenuScreen(int page) {
    this.switchPage(page);
  }

  /**
   * items starts with eight empty slots, and selectedIndex -1 lets layoutItems choose the starting
   * item.
   */
  private void resetState() {
    this.setTitle(null);
    this.topInset = this.leftInset = this.rightInset = this.bottomInset = this.viewWidth = this.viewHeight = 0;
    this.moreBelow = this.moreAbove = false;
    this.leftCmd = this.rightCmd = this.pendingAction = this.selectedIndex = -1;
    this.leftIcon = this.rightIcon = this.scrollOffset = this.scrollAnim = 0;
    this.style = 1;
    this.showHeader = true;
    this.laidOut = false;
    this.itemCount = 0;
    this.items = new int[8][];
    textLayoutValid = false;
  }

  /**
   * Measures every item for its type, computes the frame and view geometry, sets default commands
   * and selects and scrolls to the first selectable item. Does nothing until laidOut is cleared.
   */
  public void layoutItems(boolean reuseData) {
    if(!this.laidOut) {
      if(!reuseData) {
        this.itemData = new Object[this.itemCount];
      } else {
        // With reuseData set, itemData from the previous layout is reused and itemCount follows its
        // length. The item count must not change between layouts that pass true.
        this.itemCount = this.itemData.length;
      }

      this.itemOffsets = new int[this.itemCount + 1];
      this.contentHeight = 0;
      // Example: with frameHeight 300, 300 - 24 - 64 - 48 = 164, and 164 % 32 = 4, giving
      // frameInset 2, frameTop 51 and headerOffset 3; only the remainder past whole 32 pixel steps
      // is spread out.
      frameTop = 48;
      frameHeight = Gfx.screenHeight - Gfx.scaleY(2) - 8;
      frameInset = 0;
      int i;
      if((i = frameHeight - 24 - 64 - frameTop) > 0) {
        i %= 32;
        frameInset = i / 2;
        frameTop += i / 2 + 1;
        headerOffset = i / 2 + 1;
      }

      switch(this.style) {
        // Style 3 is a box with quarter screen insets above and below and no header.
        case 3:
          this.rightInset = 20;
          this.leftInset = 20;
          this.topInset = this.bottomInset = Gfx.screenHeight / 4;
          this.showHeader = false;
          break;
        case 5:
          this.leftInset = 32;
          this.rightInset = 24;
          this.bottomInset = Gfx.scaleY(2) + 16 + headerOffset;
          this.topInset = 24 + Gfx.lineHeight(0) * 3 / 2 + headerOffset;
          this.topInset = frameTop + 10;
          break;
        default:
          this.leftInset = 32;
          this.rightInset = 24;
          if(isRoot) {
            this.topInset = Gfx.scaleY(0) + 8 + headerOffset;
          } else {
            this.topInset = 36 + headerOffset;
          }

          this.bottomInset = Gfx.scaleY(2) + 16 + headerOffset;
      }

      // Example: screen width 240 with insets 32 and 24 gives viewLeft 34, viewRight 214 and
      // viewWidth 180.
      this.viewTop = this.topInset + 2;
      this.viewLeft = this.leftInset + 2;
      this.viewRight = Gfx.screenWidth - this.rightInset - 2;
      this.viewBottom = Gfx.screenHeight - this.bottomInset - 4;
      this.viewWidth = this.viewRight - this.viewLeft;
      this.viewHeight = this.viewBottom - this.viewTop;

      for(i = 0; i < this.itemCount; ++i) {
        int[] item = this.items[i];

        Object obj;
        switch(item[0]) {
          case 101:
            obj = this.prepareText(i, Gfx.getString(item[3]), 1);
            // Type 101 text gets 10 extra pixels below its wrapped lines.
            item[1] = getLines(obj).length * Gfx.lineHeight(1)
                + 10;
            break;
          case 102:
            obj = this.prepareText(i, Gfx.getString(item[3]), 1);
            item[1] = getLines(obj).length * Gfx.lineHeight(1);
            break;
          case 103:
            // Type 103 shows the text HG.getValueString returns for item[5] and item[3].
            obj = this.prepareText(i, HG.getValueString(item[5], item[3]), 1);
            item[1] = getLines(obj).length * Gfx.lineHeight(1);
            break;
          case 104:
            obj = null;
            item[1] = Gfx.scaleY(item[3]);
            break;
          case 105: {
            int icon = item[3];
            int frame = item[4];
            int text = item[5];
            int lineHeight = Gfx.lineHeight(1);
            int iconW = 0;
            int iconH = 0;
            int wrapLines = 0;
            if(Gfx.hasImage(icon)) {
              iconW = Gfx.imageWidth(icon, frame);
              iconH = Gfx.imageHeight(icon, frame);
              // Text wraps beside the icon only when more than 40 pixels remain to its right;
              // example: icon height 30 and line height 12 give 30 / 12 + 1 = 3 indented lines.
              // Otherwise the icon sits above the text.
              wrapLines = this.viewWidth - iconW - 5 > 40 ? iconH / lineHeight + 1 : 0;
            }

            obj = this.prepareText(i, Gfx.getString(text), 1, this.viewWidth, wrapLines, iconW + 5);
            if(wrapLines == 0) {
              // Icon above the text: the height is the lines plus the icon plus a 5 pixel gap when
              // an image exists.
              item[1] = getLines(obj).length * lineHeight + iconH;
              if(Gfx.hasImage(icon)) {
                item[1] += 5;
              }
            } else {
              // Text beside the icon: the taller of the text and the icon sets the height.
              item[1] = Math.max(getLines(obj).length * lineHeight, iconH);
            }
            break;
          }
          case 106:
            obj = null;
            item[1] = (item[3] << 2) / 4;
            break;
          case 201:
          case 202:
            obj = null;
            item[1] = Gfx.lineHeight(2);
            item[1] += 15;
            // When normalizing changes the label, the normalized string is registered and item[3]
            // then refers to the new string id.
            if(!Gfx.normalize(Gfx.getString(item[3])).equals(Gfx.getString(item[3]))) {
              item[3] = Gfx.registerText(Gfx.normalize(Gfx.getString(item[3])), false);
            }
            break;
          case 203:
            // item[6] is an optional description string id (-1 for none), wrapped in font 2; the
            // height set here covers only the label, and updateItemHeight adds the description
            // while the item is selected.
            obj = this.prepareText(i, item[6] != -1 ? Gfx.getString(item[6]) : null, 2);
            item[1] = Gfx.lineHeight(2);
            item[1] += 12;
            break;
          case 204:
            obj = null;
            item[1] = Gfx.lineHeight(2);
            item[1] += 12;
            if(item[5] != -1) {
              // Checkbox state item[7] becomes 1 when setting item[5] equals item[6]; item[5] of
              // -1 keeps the stored state.
              item[7] = HG.getSetting(item[5]) == item[6] ? 1 : 0;
            }
            break;
          case 205:
            obj = null;
            item[1] = Gfx.lineHeight(2);
            item[1] += 12;
            item[1] += Gfx.lineHeight(2);
            // Slider: item[3] minimum, item[4] maximum, item[5] current value, item[6] setting,
            // item[7] step, item[8] step count; whichever of 7 and 8 is set derives the other.
            // Example: 0 to 100 with step 10 gives 10 steps.
            item[5] = HG.getSetting(item[6]);
            if(item[8] == 0) {
              item[8] = (item[4] - item[3]) / item[7];
            } else {
              item[7] = (item[4] - item[3]) / item[8];
            }
            break;
          case 206:
            obj = null;
            // The row grows to the icon height when item[5] > 0 asks for an icon.
            item[1] = Math.max(Gfx.lineHeight(2), item[5] > 0 ? Menu.getIcon(item[4]).getHeight() : 0);
            item[1] += 12;
            break;
          case 207:
            obj = null;
            item[1] = AdScreen.getAdImage(item[3]).getHeight();
            item[1] += 12;
            break;
          default:
            obj = null;
        }

        this.itemData[i] = obj;
      }

      // With history present and no right command given, command 4101 with icon 2 is assigned.
      if(this.rightCmd == -1) {
        if(this.history != null && this.history.size() > 0) {
          this.rightCmd = 4101;
          this.rightIcon = 2;
        }
      }

      this.recalcOffsets();
      // Before any scrolling the view is at the top, so only the down arrow can apply.
      if(this.contentHeight > this.viewHeight) {
        this.moreBelow = true;
        this.moreAbove = false;
      }

      if(this.selectedIndex == -1) {
        this.selectedIndex = this.computeTopIndex();
      }

      // Setting scrollAnim equal to the target makes a freshly opened page appear in place without
      // an easing animation.
      this.scrollToItem(this.selectedIndex, -1);
      this.scrollAnim = this.scrollOffset;
      this.laidOut = true;
    }
  }

  /**
   * Keeps the selection and the current animation position across the rebuild. A page from the
   * table is rebuilt from its rows; directly added items are laid out again, reusing their
   * itemData.
   */
  public final void refresh() {
    int selected = this.selectedIndex;
    int anim = this.scrollAnim;
    if(this.pageId == -1) {
      this.laidOut = false;
      this.layoutItems(true);
    } else {
      this.switchPage(this.pageId);
    }

    this.scrollToItem(selected, -1);
    this.scrollAnim = anim;
  }

  /**
   * Replaces the page without touching history and keeps the current arg.
   */
  public final void switchPage(int page) {
    this.openPage(page, this.arg, false);
  }

  public final void pushPage(int page, int arg) {
    this.openPage(page, arg, true);
  }

  /**
   * Saves the current page in history when push is true and a page is open, rebuilds the items
   * from the table row by row, applies onPageOpened and lays out. Any exception is swallowed,
   * leaving the screen as far as it got.
   */
  public final void openPage(int page, int arg, boolean push) {
    try {
      if(push && this.pageId != -1) {
        if(this.history == null) {
          this.history = new Stack();
        }

        this.history.push(new Object[]{new Integer(this.pageId), new Integer(this.arg), new Integer(this.selectedIndex), this.userData});
      }

      this.resetState();
      this.pageId = page;
      this.arg = arg;
      if(page != -1) {
        int[][] rows = pageTable[page];
        if(rows != null) {
          this.style = rows[0][0];

          for(int k = 1; k < rows.length; ++k) {
            // registerItem stores the table row itself, not a copy, so heights and values written
            // during layout stay in pageTable for later openings.
            this.registerItem(rows[k]);
          }
        }
      }

      // Runs before layout so its removals and insertions are measured.
      onPageOpened(this, page);
      this.layoutItems(false);
    } catch (Exception e) {
    }

  }

  /**
   * With an empty or missing history this calls HG.quit instead.
   */
  public final void goBack() {
    if(this.history != null && this.history.size() > 0) {
      Object[] obj = (Object[])this.history.pop();
      this.openPage(((Integer)obj[0]).intValue(), ((Integer)obj[1]).intValue(), false);
      // openPage already chose a default selection; this moves to the saved one, and the next line
      // snaps the animation so there is no visible scroll.
      this.scrollToItem(((Integer)obj[2]).intValue(), -1);
      this.userData = obj[3];
      this.scrollAnim = this.scrollOffset;
    } else {
      HG.quit();
    }

  }

  private void setTitle(String text) {
    this.title = text;
    this.titleLayout = null;
  }

  /**
   * Builds a five-slot item with zero height and flags.
   */
  public final void addItem(int type, int lang, int text) {
    this.registerItem(new int[]{type, 0, 0, lang, text});
  }

  /**
   * Types 1, 2 and 3 are page settings (title, left command, right command) and are consumed here
   * rather than stored as items.
   */
  private void registerItem(int[] values) {
    boolean isEntry = true;
    switch(values[0]) {
      case 1:
        this.setTitle(Gfx.getString(values[3]));
        isEntry = false;
        break;
      case 2:
        this.leftIcon = values[3];
        this.leftCmd = values[4];
        this.leftCmdArg = values[5];
        isEntry = false;
        break;
      case 3:
        this.rightIcon = values[3];
        this.rightCmd = values[4];
        this.rightCmdArg = values[5];
        isEntry = false;
    }

    if(isEntry) {
      if(this.itemCount >= this.items.length) {
        int[][] arr = new int[this.items.length + 4][];
        System.arraycopy(this.items, 0, arr, 0, this.items.length);
        this.items = arr;
      }

      this.items[this.itemCount] = values;
      ++this.itemCount;
    }

  }

  /**
   * Shifts items from index i up by one; i must be between 0 and itemCount.
   */
  public final void insertItem(int[] values, int i) {
    if(this.itemCount >= this.items.length) {
      int[][] arr = new int[this.items.length + 4][];
      System.arraycopy(this.items, 0, arr, 0, this.items.length);
      this.items = arr;
    }

    int j;
    for(j = this.itemCount++; j > i; --j) {
      this.items[j] = this.items[j - 1];
    }

    this.items[i] = values;
  }

  /**
   * Shifts every later item down one slot and decrements itemCount.
   */
  private void removeItem(int i) {
    for(--this.itemCount; i < this.itemCount; ++i) {
      this.items[i] = this.items[i + 1];
    }

  }

  public final int[] getItem(int index) {
    return this.items[index];
  }

  private Object prepareText(int index, String text, int font) {
    return this.prepareText(index, text, font, this.viewWidth, 0, 0);
  }

  /**
   * Once entry[0] holds a string, that cached text is rewrapped and the text argument is ignored. A
   * refresh therefore rewraps at the new width but never picks up new text for an already prepared
   * item.
   */
  private Object prepareText(int index, String text, int font, int width, int indentLines, int indent) {
    // An existing entry for the index is reused. Null text with no cached text yields an empty
    // lines array, so such items measure zero lines.
    Object[] entry = (Object[])this.itemData[index];
    if(entry == null) {
      entry = new Object[2];
    }

    if(text == null && entry[0] == null) {
      entry[0] = null;
      entry[1] = new String[0];
    } else if(entry[0] != null) {
      entry[1] = Gfx.wrapText((String)entry[0], Gfx.getFont(font), width, indentLines, indent);
    } else {
      entry[0] = text;
      entry[1] = Gfx.wrapText(text, Gfx.getFont(font), width, indentLines, indent);
    }

    return entry;
  }

  /**
   * Returns null for items that were given no text entry.
   */
  private String[] getItemLines(int index) {
    return this.itemData[index] == null
        ? null
        : (String[])((Object[])this.itemData[index])[1];
  }

  private static String[] getLines(Object value) {
    return value == null ? null : (String[])((Object[])value)[1];
  }

  /**
   * Bit 0 of item[2] marks a disabled item: activateItem ignores it and painting uses dim colors.
   */
  private void setItemEnabled(int index, boolean enabled) {
    if(enabled) {
      this.items[index][2] &= ~1;
    } else {
      this.items[index][2] |= 1;
    }

  }

  /**
   * Selection stops only on large items: interactive ones or those taller than a third of the
   * view.
   */
  private boolean isLargeItem(int index) {
    return isInteractive(this.items[index][0]) || this.items[index][1] > this.viewHeight / 3;
  }

  /**
   * First item where the running height exceeds a third of the view or the item is large;
   * selection is not moved above it. Example: view height 180 and plain items of 20, 20 and 30
   * give sums 20, 40 and 70, so index 2 is returned. 0 if no item qualifies.
   */
  private int computeTopIndex() {
    int height = 0;

    for(int i = 0; i < this.itemCount; ++i) {
      height += this.items[i][1];
      if(this.isLargeItem(i) || height > this.viewHeight / 3) {
        return i;
      }
    }

    return 0;
  }

  /**
   * key is the key that caused the move (2 for up, 5 for down, -1 for none). selectedIndex must
   * already be a valid index, because the old item is read before the switch.
   */
  private void scrollToItem(int index, int key) {
    if(this.itemCount > 0) {
      if(index < this.itemCount) {
        int k = this.computeTopIndex();
        int l = 0;

        int i;
        // Mirrors computeTopIndex from the bottom to find the lowest index the selection may
        // reach.
        for(i = this.itemCount - 1; i >= 0; --i) {
          l += this.items[i][1];
          if(this.isLargeItem(i) || l > this.viewHeight / 3) {
            break;
          }
        }

        // If the loop found nothing, the last item is the limit.
        i = i < 0 ? this.itemCount - 1 : i;
        if(index < k) {
          index = k;
        }

        if(index >= i) {
          index = i;
        }

        // The old item is read before selectedIndex changes so its height can be restored below.
        int[] oldItem = this.items[this.selectedIndex];
        int[] newItem = this.items[index];
        k = oldItem[0];
        l = newItem[0];
        i = this.selectedIndex;
        this.selectedIndex = index;
        // An interactive selection gets the automatic left command 4102 when no other left command
        // is set; moving to a plain item removes it again.
        if(this.leftCmd == -1 && isInteractive(l)) {
          this.leftCmd = 4102;
          this.leftIcon = 1;
        } else if(this.leftCmd == 4102 && !isInteractive(l)) {
          this.leftCmd = -1;
        }

        // Heights can change with selection, so offsets are recalculated before they are used to
        // position the scroll.
        updateItemHeight(this, i, k, oldItem, false);
        updateItemHeight(this, index, l, newItem, true);
        this.recalcOffsets();
        if(isInteractive(l)) {
          // An interactive item is centered in the view.
          this.scrollOffset = this.itemOffsets[index] + newItem[1] / 2;
        } else if(isInteractive(k)) {
          this.scrollOffset = this.itemOffsets[index];
          if(i == index + 1 && key == 2) {
            this.scrollOffset += newItem[1];
          }
        }

        if(this.scrollOffset > this.contentHeight - this.viewHeight / 2) {
          this.scrollOffset = this.contentHeight - this.viewHeight / 2;
        }

        // The lower bound is applied last, so short content wins: content 100 high in a 180 view
        // first gets 10, then is raised to 90.
        if(this.scrollOffset < this.viewHeight / 2) {
          this.scrollOffset = this.viewHeight / 2;
        }

        textLayoutValid = false;
      }
    }
  }

  /**
   * Returns true when the press is consumed; disabled items consume it without acting. Buttons 201
   * to 203 run command item[4] with argument item[5].
   */
  private boolean activateItem(int index) {
    int[] item;
    if(((item = this.items[index])[2] & 1) != 0) {
      return true;
    } else {
      switch(item[0]) {
        case 201:
        case 202:
        case 203:
          HG.execCommand(item[4], item[5]);
          break;
        case 204:
          int group;
          // Group 0 is a plain checkbox toggle. In a group, a press only acts on an item that is
          // off: it clears the other members of the group, then turns this item on, so a selected
          // member stays selected.
          if((group = item[4]) == 0) {
            item[7] = 1 - item[7];
            applyItem(item[0], item);
          } else if(item[7] == 0) {
            int i = 0;

            while(true) {
              if(i >= this.itemCount) {
                item[7] = 1;
                applyItem(item[0], item);
                break;
              }

              int[] other = this.items[i];
              if(i != index && other[0] == 204 && other[4] == group) {
                other[7] = 0;
                applyItem(item[0], other);
              }

              ++i;
            }
          }
          break;
        case 206:
          Gfx.openLink(Menu.getLink(item[4]));
          break;
        case 207:
          AdScreen.exitAd();
          break;
        default:
          // applyItem returns false, so other types report the key as not handled.
          return applyItem(item[0], item);
      }

      return true;
    }
  }

  /**
   * Example: heights 20, 30 and 25 give offsets 0, 20 and 50, and 75 in the last slot and in
   * contentHeight. Null items are skipped.
   */
  private void recalcOffsets() {
    this.contentHeight = 0;

    for(int i = 0; i < this.itemCount; ++i) {
      int[] obj;
      if((obj = this.items[i]) != null) {
        this.itemOffsets[i] = this.contentHeight;
        this.contentHeight += obj[1];
      }
    }

    this.itemOffsets[this.itemCount] = this.contentHeight;
  }

  private void paintItems(Graphics g, int startY) {
    int target = this.scrollOffset;
    // Halving a difference of 1 yields 0, so the last pixel is stepped explicitly. From 0 to 100
    // the drawn positions run 50, 75, 87, 93, 96, 98, 99, 100.
    if(this.scrollAnim - target == 1) {
      --this.scrollAnim;
    }

    if(this.scrollAnim - target == -1) {
      ++this.scrollAnim;
    }

    this.scrollAnim += (target - this.scrollAnim) / 2;
    if(this.scrolling = this.scrollAnim != this.scrollOffset) {
      textLayoutValid = false;
    }

    this.moreAbove = true;
    this.moreBelow = true;
    if(this.scrollAnim <= this.viewHeight / 2) {
      this.moreAbove = false;
    }

    if(this.scrollAnim >= this.contentHeight - this.viewHeight / 2 || this.viewHeight > this.contentHeight) {
      this.moreBelow = false;
    }

    // Places content y scrollAnim at the view middle. Example: viewTop 40, view height 180 and
    // scrollAnim 90 put the first item's top at 40.
    int y = this.viewTop + startY + this.viewHeight / 2 - this.scrollAnim;

    for(int i = 0; i < this.itemCount; ++i) {
      int[] item = this.items[i];
      int iheight = item[1];
      // Items above the top inset are not drawn, but y still advances past them.
      if(y + iheight > this.topInset) {
        drawX = this.viewLeft;
        drawY = y;
        drawMidY = y + iheight / 2;
        drawW = this.viewWidth;
        drawH = iheight;
        g.setClip(drawX, y < this.viewTop ? this.viewTop : y, drawW, drawH);
        int type = item[0];
        boolean enabled = (item[2] & 1) == 0;
        boolean selected = this.selectedIndex == i;
        g.setClip(0, this.viewTop, Gfx.screenWidth, this.viewHeight);
        switch(type) {
          case 101:
            this.drawLines(g, this.getItemLines(i), 1, 1, 1, Gfx.getColor(10), Gfx.getColor(11));
            break;
          case 102:
          case 103:
            // item[4] is the text anchor for types 102 and 103.
            this.drawLines(g, this.getItemLines(i), 1, item[4], 0, enabled ? Gfx.getColor(16) : Gfx.getColor(13), 0);
            break;
          case 104:
            Gfx.drawItem(g, this.viewLeft, y, item[3], item[4]);
            break;
          case 105: {
            int icon = item[3];
            int frame = item[4];
            int lineHeight = Gfx.lineHeight(1);
            int iconW = 0;
            int iconH = 0;
            int lines = 0;
            String[] text = this.getItemLines(i);
            if(Gfx.hasImage(icon)) {
              iconW = Gfx.imageWidth(icon, frame);
              iconH = Gfx.imageHeight(icon, frame);
              lines = this.viewWidth - iconW - 5 > 40 ? iconH / lineHeight + 1 : 0;
            }

            if(lines != 0) {
              // icon on the left, the first lines wrap beside it
              Gfx.drawItemIcon(g, drawX, y, icon, frame, 20);
              drawX += iconW + 5;
              // The first `lines` lines are drawn beside the icon; the call below draws the rest
              // from that index at full width.
              this.drawLines(g, text, 0, lines, 1, 4, 0, enabled ? Gfx.getColor(16) : Gfx.getColor(13), 0);
              drawX -= iconW + 5;
              drawY += lines * lineHeight;
            } else if(Gfx.hasImage(icon)) {
              Gfx.drawItemIcon(g, drawX + drawW / 2, y, icon, frame, 17);
              drawY += iconH + 5;
            }

            this.drawLines(g, text, lines, text.length, 1, 4, 0, enabled ? Gfx.getColor(16) : Gfx.getColor(13), 0);
            break;
          }
          case 201:
          case 202:
          case 203:
          case 204: {
            // Checkboxes use the full width; buttons fit their label plus scaleX(10) on each side,
            // capped at drawW + 12.
            if(type != 201 && type != 202 && type != 203) {
              frameWidth = drawW;
            } else if((frameWidth = Gfx.textWidth(Gfx.getString(item[3]), Gfx.getFont(2)) + 2 * Gfx.scaleX(10)) > drawW + 12) {
              frameWidth = drawW + 12;
            }

            paintItemFrame(g, type, selected);
            if(type == 204) {
              int boxW = Gfx.scaleX(3);
              // The box image frame is 1 when unchecked and 0 when checked; the text area then
              // starts past the box.
              Gfx.drawItemIcon(g, drawX + 6 + boxW / 2, drawMidY + 2, 3, item[7] == 0 ? 1 : 0, 3);
              drawX += boxW + 10;
              drawW -= boxW + 10;
            }

            int color;
            int color2;
            // Type 202 has its own color pairs for normal and selected states; a disabled item of
            // any type uses color 21.
            if(enabled) {
              if(selected) {
                if(type == 202) {
                  color = Gfx.getColor(7);
                  color2 = Gfx.getColor(8);
                } else {
                  color = Gfx.getColor(16);
                  color2 = Gfx.getColor(17);
                }
              } else if(type == 202) {
                color = Gfx.getColor(5);
                color2 = Gfx.getColor(6);
              } else {
                color = Gfx.getColor(16);
                color2 = Gfx.getColor(17);
              }
            } else {
              color = Gfx.getColor(21);
              color2 = 0;
            }

            this.drawLabel(g, Gfx.getString(item[3]), 3, 0, color, color2, selected);
            if(type == 203 && selected) {
              // A selected 203 item shows its description below the label, inside the height
              // updateItemHeight added.
              drawY += Gfx.lineHeight(2) * 3 / 2;
              this.drawLines(g, this.getItemLines(i), 2, 6, 0, enabled ? Gfx.getColor(16) : Gfx.getColor(13), 0);
            }
            break;
          }
          case 205: {
            drawMidY = y;
            // The knob position is item[5] as a percentage of the maximum item[4]. Example: value
            // 30, maximum 100 and bar width 180 give (164 * 30 / 100) + 8 = 57.
            int percent = item[5] * 100 / item[4];
            int height = Gfx.scaleY(4);
            int barW = this.viewWidth - 16;
            drawY += 6;
            if(selected) {
              Gfx.drawPanel(g, drawX + Gfx.scaleX(10) - 6, drawY + Gfx.scaleY(10) - 4, drawW - 2 * Gfx
                  .scaleX(10) + 6, height - 2 * Gfx.scaleY(10) + 8, 10, -1, false);
            }

            Gfx.drawBar(g, drawX + 4, drawY, barW + 4, 4);
            int knobX = (barW - 16) * percent / 100 + 4 + 4;
            Gfx.drawItemIcon(g, drawX + knobX, drawY, 5, 0, 20);
            break;
          }
          case 206: {
            frameWidth = drawW;
            paintItemFrame(g, type, selected);
            int color;
            int color2;
            if(enabled) {
              if(selected) {
                color = Gfx.getColor(16);
                color2 = Gfx.getColor(17);
              } else {
                color = Gfx.getColor(13);
                color2 = Gfx.getColor(14);
              }
            } else {
              color = Gfx.getColor(13);
              color2 = Gfx.getColor(14);
            }

            int iconOffset = 0;
            if(item[5] > 0) {
              int textW = Gfx.textWidth(Gfx.getString(item[3]), Gfx.getFont(2));
              int rowH = item[1];
              int iconW = Menu.getIcon(item[4]).getWidth();
              // Graphics anchor 10 is RIGHT | VCENTER, so the icon ends at drawX + iconOffset.
              // When icon and text fit, the pair is roughly centered: width 200, text 100 and icon
              // 20 give offset 60, icon at 40 to 60 and text from 64.
              iconOffset = textW + iconW + 4 > drawW
                  ? iconW
                  : drawW - textW + iconW >> 1;
              g.drawImage(Menu.getIcon(item[4]), drawX + iconOffset, drawY + (rowH >> 1), 10);
              iconOffset += 4;
            }

            drawX += iconOffset;
            drawW -= iconOffset;
            this.drawLabel(g, Gfx.getString(item[3]), item[5] > 0 ? 6 : 3, 1, color, color2, selected);
            drawX -= iconOffset;
            drawW += iconOffset;
            break;
          }
          case 207:
            if(AdScreen.getAdImage(item[3]) != null) {
              g.drawImage(AdScreen.getAdImage(item[3]), this.viewLeft + (this.viewWidth >> 1), y, item[4]);
            }
            break;
          default:
            break;
        }
      }

      // Stops after the first item whose bottom passes the view bottom.
      if((y += iheight) > this.viewBottom) {
        break;
      }
    }

    g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
  }

  /**
   * On a slider, keys 3 and 4 step the setting down or up by item[7], clamped to the range;
   * example: range 0 to 10, step 2, value 9 plus 2 clamps to 10. Then 2 and 5 move or scroll, 6
   * activates, 7 and 9 run the soft key commands. Returns whether the key was consumed.
   */
  public boolean handleKey(int key, boolean pressed, boolean repeated) {
    int[] item = this.items[this.selectedIndex];
    if(item[0] == 205) {
      int value = HG.getSetting(item[6]);
      switch(key) {
        case 3:
          if((value -= item[7]) < item[3]) {
            value = item[3];
          }
          break;
        case 4:
          if((value += item[7]) > item[4]) {
            value = item[4];
          }
          break;
        default:
          break;
      }

      if(item[5] != value) {
        item[5] = value;
        HG.setSetting(item[6], value);
        // settings 4 and 5 exclude each other: raising one resets the other
        int linked = -1;
        switch(item[6]) {
          case 4:
            linked = 5;
            // Setting 4 plays its sound with musicTrack's track; setting 5 stops sound first and
            // plays with 12.
            Gfx.playSound(item[6], musicTrack());
            break;
          case 5:
            linked = 4;
            Gfx.stopSound();
            Gfx.playSound(item[6], 12);
            break;
          default:
            break;
        }

        if(linked != -1) {
          for(int i = 0; i < this.itemCount; ++i) {
            int[] other = this.items[i];
            // Only the first slider bound to the linked setting is reset to its minimum.
            if(other[0] == 205 && other[6] == linked) {
              HG.setSetting(other[6], other[3]);
              other[5] = other[3];
              break;
            }
          }
        }
      }
    }

    boolean handled = false;
    switch(key) {
      case 2:
        textLayoutValid = false;
        if(this.itemCount != 0) {
          if(isInteractive(this.items[this.selectedIndex][0])) {
            // Repeats are ignored on interactive items so holding the key does not race through
            // buttons; the selection only moves when the found target lies above the current one.
            if(!repeated) {
              int target = this.selectedIndex - 1;
              if(target >= 0) {
                int k = target;
                while(k > 0 && !this.isLargeItem(k)) {
                  --k;
                }
                if(k > 0) {
                  target = k;
                }
              }

              if(target < 0 || target < this.computeTopIndex()) {
                target = this.itemCount - 1;
              }

              if(target < this.selectedIndex) {
                this.scrollToItem(target, key);
              }
            }
            break;
          }

          // On a plain item the view scrolls 16 pixels; once it passes the item's top (say offset
          // 110 to 94 with the top at 100) the previous item is selected.
          this.scrollOffset -= 16;
          if(this.scrollOffset >= this.itemOffsets[this.selectedIndex] && this.scrollOffset >= this.viewHeight / 2) {
            break;
          }

          if(this.selectedIndex > 0 && this.selectedIndex > this.computeTopIndex()) {
            this.scrollToItem(this.selectedIndex - 1, key);
            break;
          }

          this.scrollOffset = this.viewHeight / 2;
        }
        break;
      case 5:
        textLayoutValid = false;
        if(this.itemCount != 0) {
          if(isInteractive(this.items[this.selectedIndex][0])) {
            if(!repeated) {
              int target = this.selectedIndex + 1;
              if(target < this.itemCount) {
                int k = target;
                while(k < this.itemCount && !this.isLargeItem(k)) {
                  ++k;
                }
                if(k < this.itemCount) {
                  target = k;
                }
              }

              if(target >= this.itemCount) {
                target = 0;
              }

              // As for key 2, the selection only moves when the target lies below the current one.
              if(target > this.selectedIndex) {
                this.scrollToItem(target, key);
              }
            }
            break;
          }

          // The selection moves on when the scroll passes the next item's top or the end of the
          // content.
          this.scrollOffset += 16;
          if(this.scrollOffset < this.itemOffsets[this.selectedIndex + 1] && this.scrollOffset <= this.contentHeight - this.viewHeight / 2) {
            break;
          }

          if(this.selectedIndex < this.itemCount - 1) {
            this.scrollToItem(this.selectedIndex + 1, key);
            break;
          }

          // At the last item the offset clamps to the content end, but not above the view middle.
          this.scrollOffset = this.contentHeight - this.viewHeight / 2;
          if(this.scrollOffset < this.viewHeight / 2) {
            this.scrollOffset = this.viewHeight / 2;
          }
        }
        break;
      case 6:
        // A pending action takes precedence over the selected item.
        if(this.pendingAction != -1 && !repeated) {
          HG.execCommand(this.pendingAction, -1);
          handled = true;
          break;
        }

        if(this.itemCount != 0 && !repeated) {
          handled = this.activateItem(this.selectedIndex);
        }
        break;
      case 7:
        // Key 7 is the left soft key; it is reported as handled even when no command is set.
        if(this.leftCmd == 4102) {
          if(!repeated) {
            this.activateItem(this.selectedIndex);
          }
        } else if(this.leftCmd != -1) {
          HG.execCommand(this.leftCmd, this.leftCmdArg);
        }

        handled = true;
        break;
      case 9:
        HG.execCommand(this.rightCmd, this.rightCmdArg);
        handled = true;
        break;
      default:
        break;
    }

    return handled;
  }

  /**
   * The selected label of the current screen, when not scrolling, is drawn from the shared cached
   * layout built once per invalidation; every other label is drawn directly at drawMidY.
   */
  private void drawLabel(Graphics g, String text, int anchor, int mode, int color, int color2, boolean selected) {
    if(selected && !this.scrolling && HG.getCurrentScreen() == this) {
      if(!textLayoutValid) {
        textLayoutValid = true;
        selectedTextLayout = Gfx.layoutText(selectedTextLayout, text, 2, drawX, drawY, drawW, drawH, anchor, mode, color, color2);
      }

      Gfx.drawLayout(g, selectedTextLayout, text, 2);
      Gfx.resetClip(g);
      return;
    }

    g.setClip(drawX, this.viewTop, drawW, this.viewHeight);
    int x = drawX;
    int y = drawMidY;
    // Anchor bits: 8 right, 1 center, 4 left.
    if((anchor & 4) == 0) {
      if(Gfx.textWidth(text, Gfx.getFont(2)) < drawW) {
        if((anchor & 8) != 0) {
          x += drawW;
        } else if((anchor & 1) != 0) {
          x += drawW / 2;
        }
      } else {
        // too wide to center or right-align: fall back to left alignment
        anchor = anchor & ~9 | 4;
      }
    }

    Gfx.drawText(g, x, y, text, 2, anchor, mode, color, color2);
  }

  private void drawLines(Graphics g, String[] lines, int font, int anchor, int mode, int color, int color2) {
    this.drawLines(g, lines, 0, lines.length, font, anchor, mode, color, color2);
  }

  /**
   * Draws from drawX and drawY, shifting x for anchor bits 1 and 8. The count is clipped to the
   * array, lines above the view are skipped, and drawing stops once y passes the view bottom.
   */
  private void drawLines(Graphics g, String[] lines, int start, int count, int font, int anchor, int mode, int color, int color2) {
    int lineHeight = Gfx.lineHeight(font);
    int end = start + count;
    int x = drawX;
    int y = drawY;
    if((anchor & 1) != 0) {
      x += drawW / 2;
    } else if((anchor & 8) != 0) {
      x += drawW;
    }

    if(end > lines.length) {
      end = lines.length;
    }

    g.setClip(g.getClipX(), this.viewTop, g.getClipWidth(), this.viewHeight);
    for(; start < end; ++start) {
      if(y + lineHeight > this.viewTop) {
        Gfx.drawText(g, x, y, lines[start], font, anchor, mode, color, color2);
      }

      if((y += lineHeight) > this.viewBottom) {
        return;
      }
    }
  }

  /**
   * Sets mode flags and adjusts the freshly loaded rows for saved progress. Indexes passed to
   * removeItem and insertItem refer to positions after the earlier changes in the same case.
   */
  private static void onPageOpened(MenuScreen screen, int page) {
    switch(page) {
      case 0:
        Menu.open(screen);
        isRoot = true;
        HG.gameRunning = false;
        if(firstMainMenu) {
          firstMainMenu = false;
          return;
        }

        // Music starts on every later return to page 0, but not on the first.
        Gfx.playMusic(1);
        return;
      case 1:
        HG.campaignMode = true;
        HG.challengeMode = false;
        HG.practiceMode = false;
        HG.modeChosen = true;
        if(SaveData.unlockMask == 0) {
          screen.removeItem(1);
        }

        if((SaveData.flags & 2) == 0 && (SaveData.flags & 4) == 0) {
          screen.removeItem(0);
          screen.insertItem(new int[]{201, 0, 0, 131140, 16388, 0}, 0);
        }

        if((SaveData.flags & 1) == 0 && SaveData.unlockMask > 0) {
          screen.removeItem(1);
          screen.insertItem(new int[]{201, 0, 0, 65660, 16390, 0}, 1);
          return;
        }
        break;
      case 2:
        if((SaveData.flags & 2) == 0) {
          screen.removeItem(0);
          screen.insertItem(new int[]{201, 0, 0, 131144, 8, 2}, 0);
        }

        if((SaveData.flags & 4) == 0) {
          screen.removeItem(0);
          screen.insertItem(new int[]{201, 0, 0, 131144, 8, 1}, 0);
          return;
        }
        break;
      case 4:
        HG.campaignMode = true;
        HG.challengeMode = false;
        HG.practiceMode = true;
        HG.modeChosen = true;
        return;
      case 5:
      case 6:
        HG.campaignMode = false;
        HG.challengeMode = true;
        HG.practiceMode = false;
        HG.modeChosen = true;
        if(page == 6) {
          int bit = 1;
          // Bit i of unlockMask enables item i; example: mask 5 (binary 101) enables items 0 and 2
          // and disables item 1.
          for(int i = 0; i < HG.levelCount; ++i) {
            if((SaveData.unlockMask & bit) == 0) {
              screen.setItemEnabled(i, false);
            } else {
              screen.setItemEnabled(i, true);
            }

            bit <<= 1;
          }
        }

        if(page == 5 && HG.levelCount == 1) {
          screen.removeItem(1);
          screen.insertItem(new int[]{201, 0, 0, 65685, 2, 1}, 1);
          return;
        }
        break;
      case 7:
        if(HG.campaignMode && !HG.practiceMode && HG.level == 0) {
          // Example: rows a, b, c, d, e become a, c, d, e, then a, d, e, then a, d, and the new
          // button is inserted at index 2.
          screen.removeItem(1);
          screen.removeItem(1);
          screen.removeItem(2);
          screen.insertItem(new int[]{201, 0, 0, 65654, 20505, 1}, 2);
        } else {
          if(HG.campaignMode && (SaveData.flags & 2) == 0 && (SaveData.flags & 4) == 0) {
            screen.removeItem(1);
          }

          if(HG.campaignMode && (SaveData.flags & 2) > 0 && (SaveData.flags & 4) == 0) {
            screen.removeItem(1);
            screen.insertItem(new int[]{201, 0, 0, 65666, 8, 1}, 1);
          }

          if(HG.campaignMode && (SaveData.flags & 2) == 0 && (SaveData.flags & 4) > 0) {
            screen.removeItem(1);
            screen.insertItem(new int[]{201, 0, 0, 65666, 8, 2}, 1);
          }
        }

        if(HG.challengeMode && (SaveData.flags & 1) == 0) {
          screen.removeItem(1);
        }

        if(HG.challengeMode && (SaveData.flags & 1) > 0) {
          screen.removeItem(1);
          screen.insertItem(new int[]{201, 0, 0, 65666, 8, 0}, 1);
          return;
        }
        break;
      case 8:
        return;
      case 12:
        HG.restart();
        return;
      case 13: {
        // Builds the rows here: text rows anchored 17, separated by type 106 spacer rows with
        // parameter 10, followed by a row pair for each level with a positive score.
        boolean hasScores = false;
        for(int i = 0; i < HG.levelCount; ++i) {
          if(HG.levelScores[i] > 0) {
            hasScores = true;
          }
        }

        screen.registerItem(new int[]{106, 0, 0, 10});
        screen.registerItem(new int[]{102, 0, 0, Gfx.internString(Gfx.getString(131140)), 17});
        screen.registerItem(new int[]{106, 0, 0, 10});
        if(HG.totalScore <= 0) {
          screen.registerItem(new int[]{102, 0, 0, Gfx.internString(Gfx.getString(131146)), 17});
        } else {
          screen.registerItem(new int[]{102, 0, 0, Gfx.internString(Gfx.getString(131145) + ": " + HG.totalScore), 17});
        }

        screen.registerItem(new int[]{106, 0, 0, 10});
        screen.registerItem(new int[]{102, 0, 0, Gfx.internString(Gfx.getString(65660)), 17});
        if(!hasScores) {
          screen.registerItem(new int[]{106, 0, 0, 10});
          screen.registerItem(new int[]{102, 0, 0, Gfx.internString(Gfx.getString(65663)), 17});
        } else {
          for(int i = 0; i < HG.levelCount; ++i) {
            if(HG.levelScores[i] > 0) {
              screen.registerItem(new int[]{106, 0, 0, 10});
              screen.registerItem(new int[]{102, 0, 0, Gfx.internString(Gfx.getString(i + 65537 + 1)), 17});
              screen.registerItem(new int[]{102, 0, 0, Gfx.internString(Gfx.getString(65664) + ": " + HG.levelScores[i]), 17});
            }
          }
        }

        if(HG.totalScore <= 0 && !hasScores) {
          break;
        }

        // The left command 20494 is added only when there is some score.
        screen.leftCmd = 20494;
        screen.leftIcon = 3;
        return;
      }
      case 15:
        return;
      case 23:
        screen.insertItem(new int[]{102, 0, 0, Gfx.internString("(c) " + "21-12-2010 10:45:24".substring(6, 10)), 20}, 0);
        // Inserted at index 3, counted after the row inserted at index 0.
        screen.insertItem(new int[]{102, 0, 0, Gfx.internString(HG.instance.getAppProperty("MIDlet-Version")), 20}, 3);
        break;
      default:
        break;
    }
  }

  /**
   * Moves the background one pixel on each axis per call when a screen is shown.
   */
  public static void scrollBackground(MenuScreen screen) {
    if(screen != null) {
      bgScrollX++;
      bgScrollY++;
    }
  }

  public static void runAction(int action) {
    switch(action) {
      case 14:
        HG.startNewGame();
        return;
      case 15:
        HG.continueGame();
        break;
      default:
        break;
    }
  }

  // a selected type 203 item grows to show its description lines
  private static void updateItemHeight(MenuScreen screen, int index, int type, int[] item, boolean selected) {
    switch(type) {
      case 203:
        item[1] = Gfx.lineHeight(2);
        item[1] += 12;
        // Example: line height 14 and three description lines give 14 + 12 + 42 = 68 when
        // selected, 26 otherwise.
        if(selected && screen.getItemLines(index) != null) {
          item[1] += screen.getItemLines(index).length * Gfx.lineHeight(2);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Writes a checkbox's setting: item[6] when checked, 0 when not. The false result leaves the key
   * unhandled for other types.
   */
  private static boolean applyItem(int type, int[] item) {
    switch(type) {
      case 204:
        HG.setSetting(item[5], item[7] != 0 ? item[6] : 0);
        break;
      default:
        break;
    }

    return false;
  }

  public static void paintBackground(Graphics g) {
    g.setColor(8850705);
    g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
    // Tiles have the scaled size of image 11 and the tile grid repeats every 20 tiles. Example:
    // tile width 16 and bgScrollX 40 start drawing at x -8 with column 2.
    int x = -(bgScrollX % Gfx.scaleX(11));
    int y = -(bgScrollY % Gfx.scaleY(11));
    int column = bgScrollX / Gfx.scaleX(11);
    int row = bgScrollY / Gfx.scaleY(11);
    while(y < Gfx.screenHeight) {
      while(x < Gfx.screenWidth) {
        Gfx.drawItem(g, x, y, 11, bgTiles[column % 20][row % 20]);
        x += Gfx.scaleX(11);
        column++;
      }

      column = bgScrollX / Gfx.scaleX(11);
      x = -(bgScrollX % Gfx.scaleX(11));
      y += Gfx.scaleY(11);
      row++;
    }
  }

  public static void paintFrame(Graphics g, MenuScreen screen) {
    paintBackground(g);
    // Style 4 draws no frame.
    if(screen.style != 4) {
      Frame.draw(g, 24, 0, frameTop, frameHeight - frameInset, true);
    }
  }

  public static void paintContent(Graphics g, MenuScreen screen) {
    if(screen.title != null) {
      // The title layout is cached per screen until setTitle clears it.
      int y = screen.topInset - 28 - Gfx.lineHeight(0) / 2;
      int width = Gfx.screenWidth;
      int height = Gfx.lineHeight(0);
      int color = Gfx.getColor(11);
      int color2 = Gfx.getColor(10);
      if(screen.titleLayout == null) {
        screen.titleLayout = Gfx.layoutText(screen.titleLayout, screen.title, 0, 0, y, width, height, 3, 2, color, color2);
      }

      Gfx.drawLayout(g, screen.titleLayout, screen.title, 0);
      Gfx.resetClip(g);
    }

    int offsetY = 0;
    switch(screen.style) {
      case 3:
        g.setColor(8421504);
        Gfx.drawShade(g, Gfx.screenWidth, Gfx.screenHeight);
        Gfx.drawPanel(g, screen.viewLeft + Gfx.scaleX(341) / 2, screen.viewTop + Gfx.scaleY(341) / 2,
            screen.viewWidth - 1 * Gfx.scaleX(341), screen.viewHeight - 1 * Gfx.scaleY(341), 341, 16577506, false);
        break;
      case 4: {
        // Style 4 centers a panel and two headers around mid screen and moves them up by any
        // amount the content would overflow; the items are drawn offsetY + 20 lower.
        offsetY = Gfx.screenHeight / 2 - 70;
        int overflow;
        if((overflow = screen.viewTop + screen.viewHeight - (offsetY + 35 + Gfx.scaleY(0)) - screen.contentHeight) < 0) {
          offsetY += overflow;
        }

        Gfx.drawPanel(g, screen.viewLeft + Gfx.scaleX(341) / 2, offsetY + 84, screen.viewWidth - 1 * Gfx.scaleX(341) - 8,
            Gfx.screenHeight - (offsetY + 84) - 48, 341, 16577506, false);
        if(Gfx.isHeaderLoaded(0) && Gfx.isHeaderLoaded(1)) {
          Gfx.drawHeader(g, Gfx.screenWidth / 2, offsetY + 35, 0);
          Gfx.drawHeader(g, Gfx.screenWidth / 2, offsetY, 1);
        }

        offsetY += 20;
        break;
      }
      case 5:
        break;
      default:
        if(Gfx.isHeaderLoaded(0)) {
          Gfx.drawHeader(g, Gfx.screenWidth / 2, 12 + headerOffset, 0);
        }
        break;
    }

    screen.paintItems(g, offsetY);
  }

  /**
   * The arrows sit at the bottom center and the soft key icons in the bottom corners; a soft key
   * icon is drawn only while its command is set.
   */
  public static void paintSoftKeys(Graphics g, MenuScreen screen) {
    Gfx.resetClip(g);
    if(screen.moreBelow) {
      Gfx.drawItem(g, Gfx.screenWidth / 2 + 2, Gfx.screenHeight, 2, 6);
    }

    if(screen.moreAbove) {
      Gfx.drawItem(g, Gfx.screenWidth / 2 - 2 - Gfx.scaleX(2), Gfx.screenHeight, 2, 5);
    }

    if(screen.leftCmd != -1) {
      Gfx.drawItem(g, 1, -1 + Gfx.screenHeight, 2, screen.leftIcon);
    }

    if(screen.rightCmd != -1) {
      Gfx.drawItem(g, Gfx.screenWidth - Gfx.scaleX(2) - 1, Gfx.screenHeight - 1, 2, screen.rightIcon);
    }
  }

  // draws the selection frame and shrinks the draw area to its inside
  private static void paintItemFrame(Graphics g, int type, boolean selected) {
    switch(type) {
      case 201:
      case 202:
      case 203:
      case 204:
      case 206:
        if(selected) {
          // The panel is centered on frameWidth within the row; afterwards the draw area moves 4
          // pixels in, 1 down, and drawMidY is recomputed for the smaller box.
          Gfx.drawPanel(g, drawX + Gfx.scaleX(10) + (drawW - frameWidth) / 2 - 6, drawY + Gfx.scaleY(10),
              frameWidth - 2 * Gfx.scaleX(10) + 6, drawH - 2 * Gfx.scaleY(10) - 4, 10, -1, false);
        }

        drawX += 4;
        drawY++;
        drawW -= 8;
        drawH -= 2;
        drawMidY = drawY + drawH / 2;
        break;
      default:
        break;
    }
  }

  /**
   * Returns eight bytes with slot 1 set to 1 and every other slot 0.
   */
  public static byte[] defaultSettings() {
    byte[] settings;
    (settings = new byte[8])[6] = 0;
    settings[7] = 0;
    settings[1] = 1;
    settings[2] = 0;
    settings[0] = 0;
    return settings;
  }

  // track 1 while the main menu (page 0) is in the history, otherwise track 2
  public static int musicTrack() {
    // Searches the current screen's history from the newest entry. When page 0 is not found it
    // starts track 2 itself before returning 2.
    boolean found = false;
    MenuScreen screen;
    if((screen = HG.getCurrentScreen()).history != null) {
      for(int i = screen.history.size() - 1; i >= 0; --i) {
        if(((Integer)((Object[])screen.history.elementAt(i))[0]).intValue() == 0) {
          found = true;
          break;
        }
      }
    }

    if(!found) {
      Gfx.playMusic(2);
      return 2;
    }

    return 1;
  }
}
