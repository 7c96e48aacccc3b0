/**
 * Holds the rod and disc counts and the state z, starting with every disc on rod 0 and the
 * largest, number scheiben, at the bottom. moveOK allows moving a top disc from a non-empty rod
 * onto an empty rod or a larger top disc; move makes a move unchecked, and moveTest checks and
 * then moves.
 */
class TuermeVonHanoi {

   int stangen, scheiben;
   Zustand z;

   public TuermeVonHanoi(int stangen, int scheiben)
   {
      z = new Zustand();
      this.stangen = stangen;
      this.scheiben = scheiben;
      z.hoehe = new int[stangen];
      z.staebe = new int[stangen][];
      for (int i = 0; i < stangen; i++)
         z.staebe[i] = new int[scheiben];
      for (int i = 0; i < scheiben; i++)
         z.staebe[0][i] = scheiben - i;
      z.hoehe[0] = scheiben;
   }

   public boolean moveTest(int von, int nach)
   {
      if (moveOK(von, nach))
      {
         move(von, nach);
         return true;
      }
      return false;
   }

   public boolean moveOK(int von, int nach)
   {
      return z.hoehe[von] != 0
            && (z.hoehe[nach] == 0 || z.staebe[nach][z.hoehe[nach] - 1] > z.staebe[von][z.hoehe[von] - 1]);
   }

   public void move(int von, int nach)
   {
      z.staebe[nach][z.hoehe[nach]] = z.staebe[von][z.hoehe[von] - 1];
      z.hoehe[von]--;
      z.hoehe[nach]++;
   }

}
