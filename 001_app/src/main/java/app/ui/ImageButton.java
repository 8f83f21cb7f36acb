package app.ui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Button drawn from a stack of up to four images. When the first image is absent it stays an
 * ordinary text button.
 */
public class ImageButton extends JButton {
   private Dimension scaledSize;
   private Dimension preferredSize;
   private Dimension maxSize;
   private Insets noInsets;

   /**
    * With an icon the button has zero insets, so it is sized by the image alone.
    */
   public Insets getInsets() {
      if (this.getIcon() == null) {
          return super.getInsets();
      }
      else {
          return this.noInsets;
      }
   }

   public Dimension getPreferredSize() {
      if (this.getIcon() == null) {
          return super.getPreferredSize();
      }

      // The icon's natural size is taken once, on the first layout, and kept as the upper bound
      // afterwards.
      if (this.maxSize == null) {
         this.maxSize = new Dimension(this.getIcon().getIconWidth(),
                                      this.getIcon().getIconHeight());
      }

      this.preferredSize = super.getPreferredSize();

      // Each dimension is clamped to the icon size. For example, an 80x24 icon with a preferred
      // size of 95x20 gives 80x20.
      this.scaledSize.width = Math.min(this.maxSize.width, this.preferredSize.width);
      this.scaledSize.height = Math.min(this.maxSize.height, this.preferredSize.height);

      // The same Dimension object is returned on every call, and the next call overwrites it.
      return this.scaledSize;
   }

   /**
    * constructor.
    * @param imageStack Stack of 4 Images used to create this button.
    * Null if want button without image.
    */
   public ImageButton(Image [] imageStack, String defaultText) {
      super(defaultText);

      this.scaledSize = new Dimension();
      this.noInsets = new Insets(0, 0, 0, 0);

      this.loadIcons(imageStack);
   }

   /**
    * loadIcons - Create icons from "raw" images and apply them to this button.
    * Called from constructor.
    * @param imageStack Stack of 4 Images used to create this button.
    * Null if want button without image.
    */
   private void loadIcons(Image [] imageStack) {
      // Slots are normal, rollover, pressed and disabled, in that order. A non-null imageStack
      // must hold at least four entries, and null entries leave their slot empty.
      ImageIcon [] iconStack = new ImageIcon [4];

      if (imageStack != null) {

         for (int i = 0; i < 4; i++) {

            if (imageStack[i] != null) {
                iconStack[i] = new ImageIcon(imageStack[i]);
            }
         }
      }

      this.applyIcons(iconStack);
   }


   /**
    * applyIcons - Apply these icons to this button.
    * Called from loadIcons.
    * @param icons stack of 4 icons used to create button.  If null, or
    * if the element [0] of the stack is null, then no icons are
    * applied.
    */
   private void applyIcons(ImageIcon[] icons) {
      // Without a normal icon the default look is kept. Rollover is enabled in both cases.
      if (icons != null  &&  icons[0] != null) {
         this.setIcon(icons[0]);
         this.setRolloverIcon(icons[1]);
         this.setPressedIcon(icons[2]);
         this.setDisabledIcon(icons[3]);
         // Focus ring, border and fill are turned off so that only the image is visible.
         this.setFocusPainted(false);
         this.setBorderPainted(false);
         this.setContentAreaFilled(false);
         this.setOpaque(false);
         this.setIconTextGap(0);

         // center the text, if any, over the icon.

         this.setVerticalTextPosition(SwingConstants.CENTER);
         this.setHorizontalTextPosition(SwingConstants.CENTER);
      }

      this.setRolloverEnabled(true);

   } // end - applyIcons
} // end - ImageButton
