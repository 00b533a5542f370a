// Stand-in for the policy server's uploaded file.
package com.zenrivio.orion.core.util;

public class OrionUploadFileItem
{
   private final byte[] m_contents;

   public OrionUploadFileItem( byte[] contents_ )
   {
      m_contents = contents_;
   }

   public byte[] get()
   {
      return m_contents;
   }
}
