/*
 * A Swing window for the Towers of Hanoi. The player sets 3 to 9 rods and a disc count, then moves
 * discs by typing two rod digits, or presses the solve button to start a solver thread. With
 * exactly 3 rods that thread runs the classic recursion; with more it runs a depth-first search
 * whose states are kept in the TreeMap zs with the fewest moves that reached them, and the
 * shortest move list becomes solution. The mouse wheel pauses or resumes a running solver, or
 * steps through the stored solution. The flags stop and laeuft, and the tower, steps and sleep,
 * are shared between the event thread and the solver thread.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Hanoi extends JFrame {

   /**
    * Formats step counts, elapsed milliseconds and the comparison count in the default locale.
    */
   private static NumberFormat nf = NumberFormat.getInstance();
   JButton loesenB = new JButton("Lösen"), showB = new JButton();
   /**
    * Starts at 4, with a range of 3 to 9; each change is copied to stangen and rebuilds the tower.
    */
   JSpinner stangenS = new JSpinner(new SpinnerNumberModel(4, 3, 9, 1));
   /**
    * The value, 0 to 1000, is the pause in milliseconds after each shown move and is copied into
    * sleep.
    */
   JSlider speed = new JSlider(JSlider.VERTICAL, 0, 1000, 1000);
   JTextField scheibenF = new JTextField(4), stepsF = new JTextField(8), timeF = new JTextField(6);
   TuermeVonHanoi hanoi;
   HanoiP turme = new HanoiP();
   /**
    * key1gedrueckt true means the next digit picks the source rod; show turns the step display and
    * pauses on; stop asks the solver to end; laeuft is true while the solver thread runs.
    */
   volatile boolean key1gedrueckt, show = false, stop = false, laeuft = false;
   /**
    * key1 and key2 are 1-based rod numbers; steps counts every move made, undo moves of the search
    * included.
    */
   int key1, key2, steps;
   /**
    * Start time in ms, set by reset; showTime shows the time elapsed since then.
    */
   long time;
   int stangen = 4, sleep = 1000;
   ArrayList<Zug> solution;
   /**
    * The running solver thread, or null when none runs; the wheel handler chooses pause or replay
    * by it.
    */
   volatile Thread sleeper;
   /**
    * The speed saved when the wheel pauses the solver.
    */
   int oldSleep;
   /**
    * Maps each state the search reached to the fewest moves it was reached with; rods 2 and up
    * count as interchangeable in the keys.
    */
   SortedMap<Zustand, MyInt> zs;

   public Hanoi()
   {
      super("Hanoi (c) 2004 by Max Beispiel");
      key1gedrueckt = true;
      Container cp = getContentPane();
      JPanel p1 = new JPanel(new GridLayout(2, 1));
      JPanel bedienung = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel auswertung = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JButton reset = new JButton("Reset");
      bedienung.add(new JLabel("Stangen"));
      bedienung.add(stangenS);
      bedienung.add(new JLabel("Scheiben"));
      bedienung.add(scheibenF);
      bedienung.add(reset);
      bedienung.add(loesenB);
      auswertung.add(new JLabel("Schritte"));
      auswertung.add(stepsF);
      auswertung.add(showB);
      p1.add(bedienung);
      p1.add(auswertung);
      p.add(new JLabel("Zeit"));
      p.add(timeF);
      speed.addChangeListener(new ChangeListener()
      {

         public void stateChanged(ChangeEvent e)
         {
            sleep = speed.getValue();
         }

      });
      stangenS.addChangeListener(new ChangeListener()
      {

         public void stateChanged(ChangeEvent e)
         {
            stangen = ((Integer) stangenS.getValue()).intValue();
            reset();
         }

      });
      ActionListener reseter = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            reset();
         }
      };
      loesenB.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Focus goes back to the frame so that its key listener gets the typed digits.
            requestFocusInWindow();
            // While solving, the button only sets stop, which the solver checks at each recursion
            // step.
            if (laeuft)
               stop = true;
            else
               solve();
         }
      });
      showB.addActionListener(new ActionListener()
      {

         public void actionPerformed(ActionEvent e)
         {
            switchShow();
            requestFocusInWindow();
         }
      });
      scheibenF.addActionListener(reseter);
      reset.addActionListener(reseter);
      // The first reset parses this text, so it must hold a whole number.
      scheibenF.setText("1");
      stepsF.setEditable(false);
      timeF.setEditable(false);
      setSteps(0);
      // show starts false, so this first toggle turns the display on.
      switchShow();
      cp.add(p1, BorderLayout.NORTH);
      cp.add(turme, BorderLayout.CENTER);
      cp.add(speed, BorderLayout.WEST);
      cp.add(p, BorderLayout.SOUTH);
      setFocusable(true);
      // Builds the first tower from the spinner default of 4 rods and 1 disc.
      reset();
      addKeyListener(new KeyAdapter()
      {
         public void keyTyped(KeyEvent e)
         {
            key(e.getKeyChar());
         }
      });
      addMouseWheelListener(new MouseWheelListener()
      {

         public void mouseWheelMoved(MouseWheelEvent e)
         {
            // while solving the wheel pauses/resumes; otherwise it steps through the solution
            Thread s = sleeper;
            if (s != null)
            {
               // Scrolling down parks the solver in a 1000000 ms sleep, and scrolling up restores
               // the speed saved in oldSleep. Only the first notch down saves it, and only a pause
               // is undone.
               if (e.getUnitsToScroll() > 0)
               {
                  if (sleep != 1000000)
                     oldSleep = sleep;
                  sleep = 1000000;
               }
               else
                  if (sleep == 1000000)
                     sleep = oldSleep;
               s.interrupt();
            }
            else
               if (e.getUnitsToScroll() > 0)
               {
                  // cur is the index of the next move to replay; only a search with 4 or more rods
                  // fills solution, so after a 3-rod run the wheel replays nothing.
                  if (solution != null && cur < solution.size())
                  {
                     // The tower is rebuilt before the first move so that the replay starts from
                     // the initial state.
                     if (cur == 0)
                        reset();
                     Zug z = solution.get(cur++);
                     System.out.printf("%d -> %d%n", z.von, z.nach);
                     moveScheibe(z.von, z.nach);
                  }
               }
               else
               {
                  // Scrolling up rewinds the replay to its start.
                  cur = 0;
                  reset();
               }
         }
      });
      setBounds(300, 200, 400, 300);
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      setVisible(true);
   }

   /**
    * While show is false, moves neither update the step field nor wait.
    */
   void switchShow()
   {
      show = !show;
      showB.setText(show ? "Nicht zeigen" : "Zeigen");
   }

   void reset()
   {
      // The solver thread works on the current tower, so it is kept while the search runs.
      if (laeuft)
         return;
      // Integer.parseInt throws NumberFormatException on text that is not a whole number, and the
      // current tower is then kept.
      hanoi =
            new TuermeVonHanoi(stangen, Integer.parseInt(scheibenF.getText()));
      turme.setHanoi(hanoi);
      requestFocusInWindow();
      setSteps(0);
      showSteps();
      // Restarts the clock.
      time = System.currentTimeMillis();
      showTime();
   }

   public final void incSteps()
   {
      setSteps(steps + 1);
   }

   /**
    * The count is always stored; the field shows it only while show is on.
    */
   public final void setSteps(int s)
   {
      steps = s;
      if (show)
         showSteps();
   }

   public void showSteps()
   {
      stepsF.setText(nf.format(steps));
   }

   public void showTime()
   {
      long i = System.currentTimeMillis() - time;
      timeF.setText(String.valueOf(i / 1000.));
      // This second setText replaces the first, so the field ends up with the elapsed whole
      // milliseconds formatted by nf.
      timeF.setText(nf.format(i));
   }

   void solve()
   {
      // reset runs while laeuft is still false, so the tower is rebuilt before the thread starts.
      reset();
      stop = false;
      // The recursion for 3 rods keeps no move list, so no earlier one is replayed.
      solution = null;
      laeuft = true;
      loesenB.setText("STOP");
      sleeper = new Thread(new Runnable()
      {
         public void run()
         {
            // Exactly 3 rods use the recursion from rod 0 to rod 1 over rod 2; any other count
            // uses the search.
            if (hanoi.stangen == 3)
               solve(hanoi.scheiben, 0, 1, 2);
            else
               solveRek();
            showSteps();
            showTime();
            loesenB.setText("Lösen");
            turme.repaint();
            // Clearing laeuft enables reset and the keys again, and clearing sleeper switches the
            // wheel back to replay mode.
            laeuft = false;
            sleeper = null;
         }
      });
      sleeper.start();
   }

   /**
    * The shortest move list found so far.
    */
   ArrayList<Zug> best = new ArrayList<Zug>();
   /**
    * min is the length of best, max the longest move list reached, cur the replay index, sols the
    * count of solutions and dead ends, and sols3 the depth bound.
    */
   int min, max, cur, sols, sols3;

   void solveRek()
   {
      min = Integer.MAX_VALUE;
      best = new ArrayList<Zug>();
      zs = new TreeMap<Zustand, MyInt>();
      solution = new ArrayList<Zug>();
      sols = 0;
      sols3 = (int) Math.pow(2., hanoi.scheiben) - 1;
      sols3 = 41;
      // The start state is stored with 0 moves, so the search never comes back to it.
      zs.put(hanoi.z.copy(), new MyInt());
      // The counter is static, so it is reset here so that the printed count covers only this
      // search.
      Zustand.vergleiche = 0;
      solveRek1();
      // Draws the rods black again after the last undo move.
      turme.back = false;
      turme.repaint();
      showTime();
      System.out.printf("Probierte Zugfolgen : %d%n", sols);
      System.out.printf("%d gespeicherte Zustände%n", zs.size());
      System.out.printf("%s Vergleiche%n%n", nf.format(Zustand.vergleiche));
      // The best list becomes the replay list, and replay starts at its first move.
      solution = new ArrayList<Zug>(best);
      cur = 0;
   }

   /**
    * Called when rod 1 holds every disc. A list is kept only if it is strictly shorter: after a
    * 9-move find sets min to 9, a 7-move one replaces it, and a second 7-move one does not.
    */
   void solved()
   {
      sols++;
      showSteps();
      showTime();
      if (solution.size() < min)
      {
         best = new ArrayList<Zug>(solution);
         min = solution.size();
         System.out.printf("%d : %d%n", min, sols);
      }
   }

   // depth-first search; states already reached with fewer moves are pruned via zs
   void solveRek1()
   {
      if (max < solution.size())
      {
         max = solution.size();
         System.out.printf("Max : %d%n", max);
      }
      if (stop)
         return;
      // The goal is every disc on rod index 1, which is typed as rod 2.
      if (hanoi.z.hoehe[1] == hanoi.scheiben)
         solved();
      else
      {
         // A branch is cut once the list is longer than the best found or than sols3, which is 41
         // here.
         if (solution.size() <= min && solution.size() <= sols3)
         {
            // moved records whether any child was explored; a node with none counts as a dead end
            // in sols.
            boolean moved = false, ss = true;
            // ss: rod 1 holds the bottom part of the finished tower
            for (int i = 0; i < hanoi.z.hoehe[1]; i++)
               if (hanoi.z.staebe[1][i] != hanoi.scheiben - i)
               {
                  ss = false;
                  break;
               }
            // An empty rod 1 is not a started tower, so every move is tried.
            if (hanoi.z.hoehe[1] == 0)
               ss = false;
            // x: rod whose top disc is the next one needed on rod 1
            int x = -1;
            // With 4 discs and rod 1 holding 4 and 3, the next needed disc is 4 minus 2, which is
            // disc 2, and x becomes the rod with disc 2 on top; if none has it, x stays -1.
            if (ss)
               for (int i = 0; i < hanoi.z.hoehe.length; i++)
                  if (hanoi.z.hoehe[i] > 0
                        && hanoi.z.staebe[i][hanoi.z.hoehe[i] - 1] == hanoi.scheiben
                        - hanoi.z.hoehe[1])
                  {
                     x = i;
                     break;
                  }
            for (int i = 0; i < hanoi.stangen; i++)
               for (int j = 0; j < hanoi.stangen; j++)
                  if (x == -1 || i == x && j == 1)
                     if (hanoi.moveOK(i, j))
                        if (!(i == 0 && hanoi.z.hoehe[0] == 1
                              && hanoi.z.staebe[0][0] == hanoi.scheiben && j != 1))
                           if (!(i == 0 && hanoi.z.hoehe[0] == 2
                                 && hanoi.z.staebe[0][1] == hanoi.scheiben - 1 && j == 1))
                           {
                              // No disc is taken off rod 1 while its top disc at height a is the
                              // one that belongs there; with 4 discs, a top disc 3 at height 2
                              // blocks every move from rod 1.
                              if (i == 1)
                              {
                                 boolean ruk = false;
                                 for (int a = 1; a < hanoi.scheiben; a++)
                                    if (hanoi.z.hoehe[1] == a
                                          && hanoi.z.staebe[1][a - 1] == hanoi.scheiben
                                          - a + 1)
                                    {
                                       ruk = true;
                                       break;
                                    }
                                 if (ruk)
                                    continue;
                              }
                              // Forward moves draw the rods black and undo moves draw them red.
                              turme.back = false;
                              moveScheibe(i, j);
                              // Recomputes the order of rods 2 and up, which compareTo needs for
                              // the zs lookup.
                              hanoi.z.sort();
                              MyInt lmi = zs.get(hanoi.z);
                              // The stored count is the list length after the move, so the test
                              // also lets equal counts through: a state stored with 5 moves is
                              // explored again when it is reached by a 5th move, where the size is
                              // still 4.
                              if (lmi == null
                                    || lmi.value > solution.size())
                              {
                                 moved = true;
                                 solution.add(new Zug(i, j));
                                 if (lmi != null)
                                    lmi.value = solution.size();
                                 else
                                 {
                                    // The key is a copy because hanoi.z keeps changing while the
                                    // search goes on.
                                    zs.put(hanoi.z.copy(),
                                          new MyInt(solution.size()));
                                    if (zs.size() % 100 == 0)
                                       System.out.printf(
                                             "%d gespeicherte Zustände%n",
                                             zs.size());
                                 }
                                 solveRek1();
                                 // Taking the move off again keeps solution as the path from the
                                 // start to the current state.
                                 solution.remove(solution.size() - 1);
                              }
                              turme.back = true;
                              // The move is undone whether or not it was explored, so the next
                              // candidate starts from this level's state.
                              moveScheibe(j, i);
                           }
            if (!moved)
               sols++;
         }
      }
   }

   /**
    * Moves n-1 discs onto ueber, the largest onto nach, then the n-1 onto it, which is 2^n-1
    * moves, for example 7 for 3 discs; stop is checked at each call.
    */
   final void solve(int n, int von, int nach, int ueber)
   {
      if (n == 0 || stop)
         return;
      solve(n - 1, von, ueber, nach);
      moveScheibe(von, nach);
      solve(n - 1, ueber, nach, von);
   }

   /**
    * Makes the move without checking it, so callers check it with moveOK or follow the recursion,
    * and it counts a step.
    */
   final void moveScheibe(int von, int nach)
   {
      hanoi.move(von, nach);
      incSteps();
      if (show)
         try
         {
            showTime();
            // flash(0) clears the highlight and repaints.
            turme.flash(0);
            // Only the solver thread waits, so a wheel replay never blocks the event thread. A
            // wheel interrupt ends the wait early, and the move is not repeated.
            if (Thread.currentThread() == sleeper)
               Thread.sleep(sleep);
         }
         catch (InterruptedException e)
         {
         }
   }

   /**
    * The first digit picks the source rod and highlights its top disc; the second tries the move.
    * Typing 1 then 2 moves the top disc of index 0 to index 1 if that is allowed; a move that is
    * not allowed is dropped but still ends the pair.
    */
   void key(char c)
   {
      // c - '0' gives a 1-based rod number. With 4 rods, the keys '1' to '4' are accepted. The
      // tower's own count is used, as a rod change during a search is not applied.
      if (!laeuft && '1' <= c && c <= '0' + hanoi.stangen)
      {
         if (key1gedrueckt)
            key1 = c - '0';
         else
            key2 = c - '0';
         if (key1gedrueckt)
            turme.flash(key1);
         else
         {
            if (hanoi.moveTest(key1 - 1, key2 - 1))
               incSteps();
            turme.flash(0);
         }
         key1gedrueckt = !key1gedrueckt;
      }
      showTime();
   }

   public static void main(String args[])
   {
      // Lets the window lay out its content again while it is being resized.
      Toolkit.getDefaultToolkit().setDynamicLayout(true);
      new Hanoi();
   }
}
