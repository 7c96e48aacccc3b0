/**
 * A tower state: hoehe holds the disc count per rod, staebe the discs of each rod from bottom to
 * top, and sorted the indices of rods 2 and up in a fixed order. compareTo makes states that
 * differ only in which of rods 2 and up holds which stack compare as equal, so a TreeMap keeps
 * them as one key, while rods 0 and 1 stay fixed. sort must run after each change and before
 * comparing.
 */
class Zustand implements Comparable<Zustand> {

   /**
    * Counts every compareTo call across all states.
    */
   static long vergleiche = 0;
   int hoehe[], staebe[][], sorted[];

   public Zustand copy()
   {
      Zustand ret = new Zustand();
      ret.hoehe = new int[hoehe.length];
      ret.staebe = new int[staebe.length][staebe[0].length];
      for (int i = 0; i < hoehe.length; i++)
      {
         ret.hoehe[i] = hoehe[i];
         for (int j = 0; j < staebe[i].length; j++)
            ret.staebe[i][j] = staebe[i][j];
      }
      ret.sort();
      return ret;
   }

   // orders the rods from index 2 on by height and bottom disc
   void sort()
   {
      sorted = new int[hoehe.length - 2];
      for (int i = 0; i < sorted.length; i++)
         sorted[i] = i + 2;
      boolean such = true;
      while (such)
      {
         such = false;
         for (int i = 0; i < sorted.length; i++)
            for (int j = i + 1; j < sorted.length; j++)
            {
               // Swaps until a pass makes no change: shorter rods come first, and rods of equal
               // non-zero height are ordered by their bottom disc, so bottom discs 3 and 1 give
               // the order 1 then 3.
               if (hoehe[sorted[i]] > hoehe[sorted[j]]
                     || hoehe[sorted[i]] == hoehe[sorted[j]]
                     && hoehe[sorted[i]] > 0
                     && staebe[sorted[i]][0] > staebe[sorted[j]][0])
               {
                  int x = sorted[i];
                  sorted[i] = sorted[j];
                  sorted[j] = x;
                  such = true;
               }
            }
      }
   }

   // rods 0 and 1 are compared in place, the others regardless of their order
   public int compareTo(Zustand z)
   {
      vergleiche++;
      for (int i = 0; i < 2; i++)
      {
         if (hoehe[i] < z.hoehe[i])
            return -1;
         if (hoehe[i] > z.hoehe[i])
            return 1;
         int r = compare(hoehe[i], staebe[i], z.staebe[i]);
         if (r != 0)
            return r;
      }
      // If each of rods 2 and up has an equal rod among the other state's rods 2 and up, the
      // states are equal; otherwise sorted decides the order.
      for (int i = 2; i < hoehe.length; i++)
      {
         boolean g = false;
         for (int j = 2; j < hoehe.length && g == false; j++)
         {
            if (hoehe[i] == z.hoehe[j]
                  && compare(hoehe[i], staebe[i], z.staebe[j]) == 0)
               g = true;
         }
         if (!g)
            return compareDirekt(z);
      }
      return 0;
   }

   public int compareDirekt(Zustand z)
   {
      for (int i = 0; i < sorted.length; i++)
      {
         int me = sorted[i], you = z.sorted[i];
         if (hoehe[me] < z.hoehe[you])
            return -1;
         if (hoehe[me] > z.hoehe[you])
            return 1;
         int r = compare(hoehe[me], staebe[me], z.staebe[you]);
         if (r != 0)
            return r;
      }
      return 0;
   }

   /**
    * Compares only the first laenge discs, so callers check that the heights are equal first.
    */
   int compare(int laenge, int i1[], int i2[])
   {
      for (int j = 0; j < laenge; j++)
      {
         if (i1[j] < i2[j])
            return -1;
         if (i1[j] > i2[j])
            return 1;
      }
      return 0;
   }

}
