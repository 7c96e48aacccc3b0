/**
 * A mutable int, so a stored move count in zs can be updated in place.
 */
class MyInt {

   int value;

   public MyInt()
   {
      this(0);
   }

   public MyInt(int v)
   {
      value = v;
   }

}
