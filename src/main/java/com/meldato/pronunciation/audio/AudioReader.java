/*
 * Converts little-endian 16-bit PCM bytes to doubles, low byte first, divided by 32767 so each
 * sample lies near -1 to 1.
 */
package com.meldato.pronunciation.audio;

public class AudioReader 
{
	
	void read()
	{
		
	}
	public static void decode (byte[] buffer, double[] output)
	{
		assert( buffer.length == output.length * 2);
		
		for( int i = 0; i < output.length; i++)
		{
			output[ i] = (short)(((((int)buffer[ 2*i + 1]) & 0xFF) << 8) | (((int)buffer[ 2*i]) & 0x00FF)); 
			output[ i] = output[ i] / 32767.0f;
		}
	}
}
