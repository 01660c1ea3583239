/*
 * Challenge submenu that selects the CHALLENGE entry, supplies challengeViewFlipper as its
 * flipper, loads nothing extra and ignores the back button.
 */
package com.meldato.pronunciation.challenge;

import android.widget.ViewFlipper;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.Submenu;

public class ChallengeMenu extends Submenu {

    @Override
    public Submenus setMenu() {
        return Submenus.CHALLENGE;
    }

    @Override
    public ViewFlipper setViewFlipper() {
        return (ViewFlipper) findViewById(R.id.challengeViewFlipper);
    }

    @Override
    public void load() {

    }

    @Override
    public void onBackPressed() {

    }
}
