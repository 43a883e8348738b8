/*
 * Runs game.HttpClientExecute off the calling thread, using the client and post request that a
 * caller first stores in Game.
 */
package com.solsatra.android.ANMP.GloftR2HM;

class HttpClientThread extends Thread {
    final Game game;

    HttpClientThread(Game game) {
        this.game = game;
    }

    public void run() {
        this.game.HttpClientExecute(Game.httpClientForThread, Game.postForTread);
    }
}
