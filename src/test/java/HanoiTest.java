/*
 * Tests drive the Hanoi frame through its buttons, fields, slider, typed keys and wheel events,
 * then check the tower held in h.hanoi, the move counter and the solution list. Helpers create a
 * frame, usually with animation off, then set the disc count, type rod digits, turn the wheel or
 * start a search and poll until it ends. The later tests build TuermeVonHanoi and Zustand objects
 * directly to check move rules and position comparison. Each test leaves a frame in h, and close
 * releases it afterwards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the frame as main creates it. Needs a display, for example under xvfb-run.
 */
public class HanoiTest {

   Hanoi h;

   /**
    * Runs after every test; h stays null only if a test failed before it created a frame.
    */
   @After
   public void close()
   {
      if (h != null)
      {
         h.stop = true;
         h.dispose();
      }
   }

   /** A frame with animation off, so moves do not sleep. */
   void ohneAnzeige()
   {
      // main's frame starts with animation on (the first test checks the label "Nicht zeigen"), so
      // one click turns it off.
      h = new Hanoi();
      h.showB.doClick();
   }

   void scheiben(int n)
   {
      h.scheibenF.setText(String.valueOf(n));
      // Fires the field's action listeners as if Enter were pressed; the third test shows a
      // NumberFormatException thrown by those listeners reaching the caller.
      h.scheibenF.postActionEvent();
   }

   void tippe(char... tasten)
   {
      // Calls each key listener directly, not through the event queue, so a move is done by the
      // time tippe returns.
      for (char c : tasten)
         for (KeyListener l : h.getKeyListeners())
            l.keyTyped(new KeyEvent(h, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
   }

   void rad(int einheiten)
   {
      // The last argument is the wheel rotation: positive turns step forward, negative ones step
      // back.
      for (MouseWheelListener l : h.getMouseWheelListeners())
         l.mouseWheelMoved(new MouseWheelEvent(h, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0,
               false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, einheiten));
   }

   void loesen() throws InterruptedException
   {
      h.loesenB.doClick();
      // Polls every 10 ms for at most 3000 rounds, about 30 s, before the assertion reports a
      // search that never ended.
      for (int i = 0; h.laeuft && i < 3000; i++)
         Thread.sleep(10);
      assertFalse("Suche endet", h.laeuft);
   }

   @Test
   public void startZeigtVierStangenMitEinerScheibe()
   {
      h = new Hanoi();
      assertTrue(h.isVisible());
      assertEquals(4, h.hanoi.stangen);
      assertArrayEquals(new int[] {1, 0, 0, 0}, h.hanoi.z.hoehe);
      assertEquals("Nicht zeigen", h.showB.getText());
   }

   @Test
   public void stangenSetztAnzahlUndTurmZurueck()
   {
      ohneAnzeige();
      // A move is made first, so the reset to a single disc on rod 1 and zero steps is visible.
      tippe('1', '3');
      h.stangenS.setValue(6);
      assertEquals(6, h.hanoi.stangen);
      assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0}, h.hanoi.z.hoehe);
      assertEquals(0, h.steps);
   }

   @Test
   public void scheibenUndResetStellenAlleAufDieErsteStange()
   {
      ohneAnzeige();
      scheiben(3);
      assertArrayEquals(new int[] {3, 0, 0, 0}, h.hanoi.z.hoehe);
      tippe('1', '2');
      assertEquals(1, h.steps);
      // The Reset button has no field, so it is found by its label among the disc field's
      // siblings.
      for (Component c : h.scheibenF.getParent().getComponents())
         if (c instanceof JButton && "Reset".equals(((JButton) c).getText()))
            ((JButton) c).doClick();
      assertArrayEquals(new int[] {3, 0, 0, 0}, h.hanoi.z.hoehe);
      assertEquals(0, h.steps);
      assertEquals("0", h.stepsF.getText());
      // A non-number leaves the tower as it is.
      TuermeVonHanoi vorher = h.hanoi;
      h.scheibenF.setText("drei");
      assertThrows(NumberFormatException.class, () -> h.scheibenF.postActionEvent());
      assertSame(vorher, h.hanoi);
   }

   @Test
   public void getippteZuegeBewegenNurErlaubteScheiben()
   {
      ohneAnzeige();
      // Digits name rods from 1: '1','3' moves the disc from index 0 to index 2.
      tippe('1', '3');
      assertArrayEquals(new int[] {0, 0, 1, 0}, h.hanoi.z.hoehe);
      assertEquals(1, h.steps);
      // Rod 1 is empty now, and '9' names no rod of four.
      tippe('1', '2', '9', '3', '9');
      assertArrayEquals(new int[] {0, 0, 1, 0}, h.hanoi.z.hoehe);
      assertEquals(1, h.steps);
   }

   @Test
   public void loesenFindetKuerzesteZugfolge() throws InterruptedException
   {
      ohneAnzeige();
      scheiben(4);
      loesen();
      assertEquals("Lösen", h.loesenB.getText());
      // Nine moves is the known minimum for four discs on four rods; replaying them on a fresh
      // tower must stay legal and end on rod index 1.
      assertEquals(9, h.solution.size());
      TuermeVonHanoi t = new TuermeVonHanoi(4, 4);
      for (Zug z : h.solution)
         assertTrue(t.moveTest(z.von, z.nach));
      assertArrayEquals(new int[] {0, 4, 0, 0}, t.z.hoehe);
   }

   @Test
   public void dreiStangenLoesenRekursiv() throws InterruptedException
   {
      ohneAnzeige();
      h.stangenS.setValue(3);
      scheiben(5);
      loesen();
      assertArrayEquals(new int[] {0, 5, 0}, h.hanoi.z.hoehe);
      // 31 = 2^5 - 1, the minimum for five discs on three rods.
      assertEquals(31, h.steps);
   }

   @Test
   public void stopBeendetDieSuche() throws InterruptedException
   {
      h = new Hanoi();
      h.speed.setValue(5);
      scheiben(4);
      h.loesenB.doClick();
      assertEquals("STOP", h.loesenB.getText());
      // The wheel pauses, however often it is turned down, and resumes at the slider's speed.
      rad(-1);
      assertEquals(5, h.sleep);
      rad(1);
      rad(1);
      rad(-1);
      assertEquals(5, h.sleep);
      // Rods, discs and typed digits leave the searched tower alone.
      TuermeVonHanoi turm = h.hanoi;
      h.stangenS.setValue(5);
      scheiben(3);
      tippe('1');
      assertSame(turm, h.hanoi);
      assertTrue(h.key1gedrueckt);
      // Lets the search run briefly before the click below, which stops it because the button now
      // reads STOP.
      Thread.sleep(200);
      // Shown at 5 ms a move, the whole search would take about 50 s.
      loesen();
      assertEquals("Lösen", h.loesenB.getText());
      tippe('5', '2');
      // Four rods remain, so the slider value of 5 set during the search did not take effect.
      assertEquals(4, h.hanoi.stangen);
   }

   @Test
   public void geschwindigkeitUndAnzeigeSchalter()
   {
      h = new Hanoi();
      h.speed.setValue(250);
      assertEquals(250, h.sleep);
      h.showB.doClick();
      assertFalse(h.show);
      assertEquals("Zeigen", h.showB.getText());
      h.showB.doClick();
      assertTrue(h.show);
      assertEquals("Nicht zeigen", h.showB.getText());
   }

   @Test
   public void mausradSpieltLoesungAbUndSpultZurueck() throws InterruptedException
   {
      ohneAnzeige();
      scheiben(2);
      loesen();
      assertEquals(3, h.solution.size());
      // With the animation on, replay still does not wait on the caller's thread.
      h.showB.doClick();
      long start = System.currentTimeMillis();
      // The first step takes one of the two discs off rod index 0.
      rad(1);
      assertEquals(1, h.cur);
      assertEquals(1, h.steps);
      assertEquals(1, h.hanoi.z.hoehe[0]);
      rad(1);
      rad(1);
      rad(1);
      // The fourth turn finds no fourth move, so cur stays at 3.
      assertArrayEquals(new int[] {0, 2, 0, 0}, h.hanoi.z.hoehe);
      assertEquals(3, h.steps);
      assertTrue(System.currentTimeMillis() - start < 1000);
      // A single turn back rewinds the whole replay to the start position.
      rad(-1);
      assertEquals(0, h.cur);
      assertArrayEquals(new int[] {2, 0, 0, 0}, h.hanoi.z.hoehe);
   }

   /** The position after the given moves (pairs of rods from 0) from 3 discs on 4 rods. */
   Zustand nach(int... zuege)
   {
      TuermeVonHanoi t = new TuermeVonHanoi(4, 3);
      for (int i = 0; i < zuege.length; i += 2)
         assertTrue(t.moveTest(zuege[i], zuege[i + 1]));
      // Every move is asserted legal; the copy keeps the result apart from the tower it came from.
      return t.z.copy();
   }

   @Test
   public void zustandVergleichtErsatzstangenUnabhaengigVonIhrerReihenfolge()
   {
      // Discs 2 and 1 on rod 2 or on rod 3: the same position.
      Zustand links = nach(0, 3, 0, 2, 3, 2), rechts = nach(0, 2, 0, 3, 2, 3);
      // Discs 2 and 1 stand on separate spare rods here, so it must compare the same way against
      // both of the equal positions.
      Zustand getrennt = nach(0, 3, 0, 2);
      assertEquals(0, links.compareTo(rechts));
      assertEquals(Integer.signum(links.compareTo(getrennt)),
            Integer.signum(rechts.compareTo(getrennt)));
   }

   @Test
   public void moveOKVerbietetLeereQuelleUndGroessereAufKleinere()
   {
      TuermeVonHanoi t = new TuermeVonHanoi(3, 2);
      // Rod 1 is empty, so it has no disc to move.
      assertFalse(t.moveOK(1, 0));
      t.move(0, 1);
      // Rod 0's remaining disc is larger than the one now on rod 1.
      assertFalse(t.moveOK(0, 1));
      assertFalse(t.moveTest(0, 1));
      // A refused moveTest leaves the heights unchanged.
      assertArrayEquals(new int[] {1, 1, 0}, t.z.hoehe);
      assertTrue(t.moveOK(1, 0));
      assertTrue(t.moveOK(0, 2));
   }
}
