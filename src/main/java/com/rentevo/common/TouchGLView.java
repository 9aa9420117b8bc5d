/*
 * A GLSurfaceView that passes touches to the native renderer on the GL thread. On the UI thread
 * each accepted event's action, x and y go into a 16-slot ring buffer. Small moves before a drag
 * are dropped, and a tap's release is snapped to the previous point. One runnable is queued per
 * stored event; each reads the next slot and calls renderer.TouchEvent with code 0 for down, 2 for
 * move or 1 for up. While a text field is in input mode, touches are not forwarded, and a release
 * hides the keyboard instead.
 */
package com.rentevo.common;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.InputMethodManager;

public class TouchGLView extends GLSurfaceView
{
	final GameActivity owner;
	/**
	 * Row 0 holds actions, row 1 x and row 2 y. writeIndex is the next slot to fill, lastIndex the
	 * slot filled just before it (-1 until the first event), and readIndex the next slot the GL
	 * thread reads. Reads stay paired with writes as long as fewer than 16 events are waiting.
	 */
	int[][] touchBuffer;
	int writeIndex, lastIndex, readIndex;
	/**
	 * Set to 1 once a move passes the 12-pixel threshold and cleared by each down, so later small
	 * moves in the same gesture are kept.
	 */
	int dragging;
	
	public TouchGLView(GameActivity owner, Context ctx)
    {
    	super(ctx);
    	this.owner = owner;
    	touchBuffer = new int[3][16];
    	writeIndex = 0;
    	lastIndex = -1;
    	readIndex = 0;
    	dragging = 0;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
    	if (GameActivity.inputMode == 0)
    	{
    		touchBuffer[0][writeIndex] = e.getAction();
        	touchBuffer[1][writeIndex] = (int)e.getX();
        	touchBuffer[2][writeIndex] = (int)e.getY();
    		
        	if (touchBuffer[0][writeIndex] == MotionEvent.ACTION_DOWN)
        		dragging = 0;
        	
        	if (lastIndex >= 0)
        	{
        		// Measured against the last stored event, not the last raw one, because dropped
        		// moves do not advance lastIndex.
        		int dx = touchBuffer[1][writeIndex] - touchBuffer[1][lastIndex];
        		int dy = touchBuffer[2][writeIndex] - touchBuffer[2][lastIndex];
        		
        		if (dx < 0)
        			dx = -dx;
        		if (dy < 0)
        			dy = -dy;
        		
        		// ignore small moves until a drag has started
        		if (touchBuffer[0][writeIndex] == MotionEvent.ACTION_MOVE)
        		{
        			// Before a drag starts, a move of, say, 5 px across and 8 px down from the
        			// last stored point is dropped and its slot is reused. Since that point stays
        			// the down position, the drag begins once the pointer is 12 px from it on
        			// either axis.
        			if (dx < 12 && dy < 12 && dragging == 0)
        				return false;
        			dragging = 1;
        		}
        		// A release within 12 px of a stored down (or any event that is not a move) takes
        		// that event's coordinates, so a tap reports the same point for both.
        		if (touchBuffer[0][writeIndex] == MotionEvent.ACTION_UP && dx < 12 && dy < 12 && touchBuffer[0][lastIndex] != MotionEvent.ACTION_MOVE)
        		{
        			touchBuffer[1][writeIndex] = touchBuffer[1][lastIndex];
        			touchBuffer[2][writeIndex] = touchBuffer[2][lastIndex];
        		}
        			
        	}
        	
        	writeIndex++;
        	writeIndex &= 15;		// writeIndex %= 16
        	
        	// Starts at -1 and becomes 0 after the first stored event, then trails writeIndex by
        	// one slot.
        	lastIndex++;
        	lastIndex &= 15;		// modulo
        	
        	queueEvent(new Runnable() {
    		    public void run() {
    		    	// Reads the slot at readIndex rather than the one just written, relying on
    		    	// queueEvent running runnables in order, one slot each.
    		    	int readAction = touchBuffer[0][readIndex];
    		    	int readX = touchBuffer[1][readIndex];
    		    	int readY = touchBuffer[2][readIndex];
    		    	
    		    	readIndex++;
    		    	readIndex &= 15;
    		    	
    		    	// Other actions, such as cancel, use up their slot without any call to the
    		    	// renderer.
    		    	switch (readAction)
                	{
                	case MotionEvent.ACTION_DOWN:
                		GameActivity.renderer.TouchEvent(0, readX, readY);
                		break;
                	case MotionEvent.ACTION_MOVE:
                		GameActivity.renderer.TouchEvent(2, readX, readY);
                		break;
                	case MotionEvent.ACTION_UP:
                		GameActivity.renderer.TouchEvent(1, readX, readY);
                		break;
                	}
    		    }
    		    
    		});
        	
    	}
    	else
    	{
    		// In input mode no touch reaches the renderer; a release with a focused field hides
    		// the keyboard and returns to game mode, and the release itself is not forwarded
    		// either.
    		if (GameActivity.focusedInput != null && e.getAction() == MotionEvent.ACTION_UP)
    		{
    			InputMethodManager imm = (InputMethodManager)owner.getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(GameActivity.focusedInput.getWindowToken(), 0);
    			
    			GameActivity.focusedInput = null;
    			GameActivity.inputMode = 0;
    		}
    	}
    	
    	// Every path returns true except a dropped small move, which returns false.
    	return true;
    }
    
	@Override
    public void surfaceDestroyed(SurfaceHolder holder)
	{
		super.surfaceDestroyed(holder);
    }
}
