package com.prilanor.engine;

/**
 * The game loop that GameActivity drives; MainActivity implements it and registers itself.
 */
public interface GameListener {
	void LoadContent(ContentManager Content);
	void Update(float elapsedTime);
	void Draw();
	void surfaceChanged();
	void newSufaceCreated();
	void createBuyDialog();
	void showBuyDialog();
}
