/**
 * One move, from rod index von to rod index nach.
 */
class Zug {

   int von, nach;

   public Zug(int v, int n)
   {
      von = v;
      nach = n;
   }

}
