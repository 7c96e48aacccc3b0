/*
 * Draws the current tower, scaled to the panel size on every paint. Each rod is a bar, with its
 * discs drawn bottom to top. The disc chosen by flash is drawn red, and the rods are drawn red
 * while back is set.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class HanoiP extends JPanel {

   /**
    * flash is the disc number to draw red, or -1; b is the rod spacing, bs the widest disc, hs the
    * disc height and t the top of the rods.
    */
   int w, h, b, bs, hs, t, flash = -1;
   boolean back = false;
   TuermeVonHanoi hanoi;

   public HanoiP()
   {
      this.setBackground(Color.PINK);
   }

   public void setHanoi(TuermeVonHanoi hanoi)
   {
      this.hanoi = hanoi;
      repaint();
   }

   public void flash(int f)
   {
      // Maps a 1-based rod to its top disc; 0 or an empty rod gives -1.
      flash = f == 0 ? -1 : (hanoi.z.hoehe[f - 1] == 0 ? -1 : hanoi.z.staebe[f - 1][hanoi.z.hoehe[f - 1] - 1]);
      repaint();
   }

   public void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      if (hanoi == null)
         return;
      calcSizes();
      for (int i = 0; i < hanoi.stangen; i++)
      {
         g.setColor(back?Color.red:Color.black);
         // With width 400 and 4 rods, b is 80 and the rods stand at 80, 160, 240 and 320.
         g.fillRect((i + 1) * b - 3, t, 6, h * 9 / 10);
         for (int j = 0; j < hanoi.z.hoehe[i]; j++)
            scheibe(g, (i + 1) * b, j, hanoi.z.staebe[i][j]);
      }
   }

   void scheibe(Graphics g, int b1, int j, int scheibe)
   {
      // The width grows with the disc number: with bs 80 and 4 discs, disc 2 is 40 wide.
      int breite = bs * scheibe / hanoi.scheiben;
      g.drawRect(b1 - breite / 2, h - (j + 1) * hs - 1, breite, hs);
      g.setColor(flash == scheibe ? Color.RED : Color.BLUE);
      g.fillRect(b1 - breite / 2 + 1, h - (j + 1) * hs, breite - 1, hs - 1);
      g.setColor(Color.BLACK);
   }

   void calcSizes()
   {
      w = this.getWidth();
      h = this.getHeight();
      t = h / 10;
      b = w / (hanoi.stangen + 1);
      bs = w * 8 / 10 / hanoi.stangen;
      hs = h * 8 / 10 / hanoi.scheiben;
   }

}
