/*
 * Holds one process-wide IGeneralIntentConfig. init rejects null with a NullPointerException,
 * stores the first non-null config and ignores later ones. get hands the config out and throws the
 * same exception if init has not run yet.
 */
package com.zalledor.general.config;

import android.util.Log;

public final class GeneralIntentConfig
{
  private static IGeneralIntentConfig                   m_config     = null ;
  private static final String                    	   TAG 		= GeneralIntentConfig.class.getSimpleName() ;

  public static final void init( IGeneralIntentConfig _config )
  {
    if( _config == null )
    {
      throw new NullPointerException( "IHotelIntentConfig is null" ) ;
    }
    
    if( m_config == null )
    {
      m_config = _config ;

    }
  }

  public static final IGeneralIntentConfig get()
  {
    if( m_config == null )
    {
      throw new NullPointerException( "IHotelIntentConfig still not initialized" ) ;
    }

    return m_config ;
  }

  @Override
  protected void finalize() throws Throwable
  {
    Log.i( TAG, "[finalize]" ) ;
    super.finalize() ;
  }
}
