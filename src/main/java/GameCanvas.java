/*
 * Shows a branching text adventure on a MIDP canvas and keeps one int in a record store. The
 * constructor creates an off-screen image when the platform does not double-buffer, then starts a
 * thread whose run method fills a StoryBook with numbered pages, starts it and repaints about
 * every 66 ms. Each repaint reaches paint, which has the story draw into the buffer or onto the
 * screen. keyPressed turns up, down and select keys into story scroll and select calls. paint and
 * keyPressed run on the system's event thread, so both check that run has already created the
 * story. readCash and saveCash keep the int as record 1 of the CASH store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Being Runnable lets the same object be both the canvas the system paints and the body of the
 * game thread. Every field here is static, so all instances share them.
 */
class GameCanvas extends Canvas implements Runnable {
    private static Display display;
    /**
     * Stays null when the platform double-buffers by itself. paint then draws straight onto the
     * screen Graphics and skips the copy step.
     */
    private static Image backBuffer;

    private static int counter = 0;
    /**
     * The only record the CASH store ever holds. Id 1 stays correct because saveCash deletes and
     * recreates the store before each add, and the first record added to a new store gets id 1.
     */
    private static final int recordId = 1;

    private static Random random;

    /**
     * 66 ms per frame is about 15 frames a second. The loop in run sleeps for whatever part of
     * this the redraw did not use.
     */
    private static final int frameDelayMs = 66;
    
    /**
     * Written by the game thread in run, while paint and keyPressed read it on the event thread.
     * Until the assignment in run it is null.
     */
    private static StoryBook story;
    
    // Constructor
    GameCanvas(Display display) {
        // The field is static, so constructing a second canvas would replace this value for every
        // instance.
        this.display = display;

        // Check if the graphics system supports double-buffering
        if (!this.isDoubleBuffered()) {
            // The buffer matches the canvas size read at construction, and paint copies it to the
            // screen at 0,0.
            backBuffer = Image.createImage(getWidth(), getHeight());
        }

        // Start the game thread
        Thread thread = new Thread(this);
        // run builds the story and then never returns, so it needs its own thread. That lets the
        // constructor return at once, so startApp can make the canvas current.
        thread.start();
    }

    // This method is called by the system to paint the canvas
    public void paint(Graphics g) {
        // Render to off-screen buffer if available
        Graphics bufferedGraphics = (backBuffer == null) ? g : backBuffer.getGraphics();

        // The game thread creates the story; a paint before that has nothing to draw.
        if (story != null) {
            // Without platform double-buffering this draws into backBuffer, which the next step
            // copies to the screen in one go.
            story.render(bufferedGraphics);
        }
        
        if (backBuffer != null) {
            // Draw buffered image to screen
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void run() {
    	// Start index 0 makes page 0 the first page shown once start is called. Until then render
    	// draws the title and a loading message.
    	story = new StoryBook("Mech-War 1", getWidth(), getHeight(), 0);
    	
    	// Retro Green Screen Look
    	story.setTextColor(0, 255, 0);
    	story.setBackgroundColor(0, 0, 0);

    	// Page ids double as indices into the book's page array, and each option pairs a label
    	// with the id of its target page. No option anywhere leads back to page 0, so this title
    	// page appears only at launch.
    	story.addPage(new MessageDialog(0, "Ashes of Freedom",
    		    "2098: The universe is in turmoil, torn apart by war between the power-hungry GloboTech " +
    		    "and the United Free Nations. You are Ash 'Sabre' Randall, a mech pilot stationed aboard " +
    		    "the UFN Frigate Dantes.",
    		    "BEGIN", 1));

    		// Every PLAY AGAIN option below targets page 1, so a restart begins at the
    		// introduction rather than the title page.
    		story.addPage(new MessageDialog(1, "Introduction",
    		    "The Dantes is orbiting Mars, the closest UFN controlled planet to Earth. You are in your quarters " +
    		    "and have been ordered to report for mission briefing.",
    		    "Continue", 2));

    		// Pages 2 and 3 are the ship hub. Pages 4 and 5 lead straight back to 2, and pages 6,
    		// 8 and 9 lead back to 3.
    		story.addPage(new MessageDialog(2, "Your Quarters",
    		    "Your quarters are compact and very basic.",
    		    "Leave", 3,
    		    "Take a shower", 4,
    		    "Check your e-mail", 5));

    		// Of the four choices here, only the briefing room (page 7) leads on. Its single
    		// option opens the mission at page 10.
    		story.addPage(new MessageDialog(3, "UFN Dantes",
    		    "The Dantes is an old ship, it's shady corridors lined with humming pipes and wires.",
    		    "Go to your quarters", 2,
    		    "Go to the bridge", 6,
    		    "Go the briefing room", 7,
    		    "Go the mech bay", 8));

    		story.addPage(new MessageDialog(4, "Shower",
    		    "You setup the small shower in your room and have a quick, refreshing wash.",
    		    "Okay", 2));

    		story.addPage(new MessageDialog(5, "E-mail",
    		    "You log into your rooms network access terminal but have no new messages.",
    		    "Okay", 2));

    		story.addPage(new MessageDialog(6, "The Bridge",
    		    "Here there are row after row of blinking control stations all manned by UFN Officers. At the far end of the bridge Captain Lock sits in his chair giving orders.",
    		    "Speak to the captain", 9,
    		    "Leave", 3));

    		story.addPage(new MessageDialog(7, "Briefing Room",
    		    "Lt Gorman and the other pilots have been waiting for you, so that the briefing can begin. You apologise " +
    		    "and taking your seat, the lights dim.",
    		    "Begin briefing", 10));

    		story.addPage(new MessageDialog(8, "Mech Bay",
    		    "This giant room is filled with a dozen towering Mechs. You stand at the foot of yours, a Jackal " +
    		    "model customised to your specifications, and stare up at it in wonder.",
    		    "Leave", 3));

    		story.addPage(new MessageDialog(9, "Captain Lock",
    		    "The Captain acknowledges you briefly but is too busy to chat.",
    		    "Leave", 3));

    		// Pages 10 to 14 form a straight chain of single-option pages running from the
    		// briefing to the landing at page 15.
    		story.addPage(new MessageDialog(10, "Mission Briefing",
    		    "Mars, still a mostly barren planet has two primary purposes for the UFN - mining and primary " +
    		    "defences against GloboTech attacks from Earth. Several hours ago, contact with on of the primary mining " +
    		    "outposts was lost.",
    		    "Continue", 11));

    		story.addPage(new MessageDialog(11, "Mission Briefing",
    		    "While possibly just a broken transmitter, the threat of an enemy attack cannot be ignored - you, " +
    		    "Blaze and Taurus will go investigate.",
    		    "End briefing", 12));

    		story.addPage(new MessageDialog(12, "Mech Boarding",
    		    "The three of you rush to the mech bay where a lift raises you up to your cockpits and you all get in. " + 
    		    "From inside you watch technicians rushing around finishing last minute fuelling and ammo loading.",
    		    "Continue", 13));
    		
    		story.addPage(new MessageDialog(13, "Mission Start",
    		    "The launch siren sounds and once the technicians clear the mech bay, the floor below your mech slowly " +
    		    "opens. You strap on your seatbelt and give the thumbs up to the other pilots.",
    		    "Press RELEASE", 14));

    		story.addPage(new MessageDialog(14, "The Descent",
    		    "The holding clamps release your mech and you plummet downwards towards Mars. Within seconds the darkness of " + 
    		    "space fades into the burning glow of the atmosphere and then into the dusty red of Mars. " +
    		    "Your landing jets fire and with a bump you land.",
    		    "Okay", 15));

    		// Page 15 is the landing hub. Every southern path (pages 17 to 21) returns here, so
    		// the only way onward is north through pages 16 and 22.
    		story.addPage(new MessageDialog(15, "Mars",
    		    "You, Blaze and Taurus have landed close together. Blaze says the outpost is to the North but Taurus " +
    		    "says he saw something strange to the south during the descent.",
    		    "Go north", 16,
    		    "Go south", 17));

    		story.addPage(new MessageDialog(16, "North",
    		    "You march northwards until the outpost can be seen as a distant speck on the horizon.",
    		    "Continue", 22));

    		// Turning back returns to 15. Continuing south reaches page 18, whose three choices
    		// also all end back at 15.
    		story.addPage(new MessageDialog(17, "South",
    		    "You start marching south but after ten minutes have seen nothing.",
    		    "Continue south", 18,
    		    "Turn back", 15));

    		story.addPage(new MessageDialog(18, "The Landing Ship",
    		    "After climbing a steep ridge you see in the valley before you a GloboTech landing ship. They don't " +
    		    "have the technology to drop their mechs from space yet so much land them in special ships. There " +
    		    "don't appear to be any mechs around.",
    		    "Scout around", 19,
    		    "Attack the ship", 20,
    		    "Turn back", 15));

    		story.addPage(new MessageDialog(19, "Scouting",
    		    "After a quick scout around Blaze spots a single enemy Mech patrolling the area near the ship.",
    		    "Attack", 21,
    		    "Turn back", 15));

    		// Pages 20 and 21 differ only in their text. Each has the single option back to 15, so
    		// the side trip changes nothing that comes later.
    		story.addPage(new MessageDialog(20, "Assault",
    		    "You and Taurus sprint towards the ship, guns blazing while Blaze provides cover with missiles. " +
    		    "Suddenly an enemy mech appears and catches Taurus off guard, damaging his heavy machine gun before " +
    		    "Blaze destroys the enemy. After that you make short work of the landing ship.",
    		    "Turn back", 15));

    		story.addPage(new MessageDialog(21, "Assault",
    		    "You and Taurus sprint towards the ship, guns blazing while Blaze provides cover with missiles. " +
    		    "When the enemy mech comes to defend the ship, Blaze is able to take him by surprise and " +
    		    "destroys him with little effort. After that you make short work of the landing ship.",
    		    "Turn back", 15));

    		// Scouting (page 23) ends the game. Heading in (page 24) continues the mission.
    		story.addPage(new MessageDialog(22, "The Outpost",
    		    "Looking through your image enhancers you can see the outpost appears to be deserted and there " +
    		    "is black smoking rising from most of the buildings.",
    		    "Scout around", 23,
    		    "Head in", 24));

    		// A death ending, one of the pages whose only option restarts at page 1.
    		story.addPage(new MessageDialog(23, "Scouting",
    		    "You split up from the other two and circle around the outpost but you are ambushed by four " +
    		    "enemy mechs. You fight valiantly but don't stand a chance and are blown to oblivion.",
    		    "PLAY AGAIN", 1));
    		
    		// Page 24 splits the mission. Page 25 starts the outpost fight, which runs through
    		// pages 27 to 45. Page 26 is the northern route, which jumps to page 46.
    		story.addPage(new MessageDialog(24, "The Outpost",
    		    "The ground here is strewn with scorched bodies and wrecked vehicles. The Globotech mechs made " +
    		    "short work of this defenceless outpost. Blaze points out that there is another outpost not far from " +
    		    "here to north and they will probablly be next.",
    		    "Explore the outpost", 25,
    		    "Head north", 26));

    		story.addPage(new MessageDialog(25, "The Outpost",
    		    "You split into three to explore the outpost further. Not long after you have seperated you " +
    		    "receive messages of distress from both Blaze and Taurus, they are under heavy fire and need " +
    		    "help immediately.",
    		    "Help Blaze", 27,
    		    "Help Taurus", 28));

    		// This skips pages 27 to 45, which belong only to the outpost branch.
    		story.addPage(new MessageDialog(26, "Heading North",
    		    "The three of you march northwards across the arid, plains of the Martian landscape.",
    		    "Continue", 46));

    		// Reached either directly from page 25 or from page 28's Help Blaze option. Both
    		// routes continue through pages 29 and 30.
    		story.addPage(new MessageDialog(27, "Blaze",
    		    "Blaze has been cornered by two, large mechs. You take out one straight away with two missiles " +
    		    "from behind and together you defeat the remaining one but then over the radio you here Taurus " +
    		    "saying he has taken serious damage and is bailing out.",
    		    "Continue", 29));

    		// Fight on leads through page 31 to the death at page 32. Only switching to page 27
    		// keeps the mission going.
    		story.addPage(new MessageDialog(28, "Taurus",
    		    "Taurus is fighting three other mechs and is doing badly until you arrive. Together you destroy " +
    		    "one but then you receive another message saying she is in real trouble.",
    		    "Fight on", 31,
    		    "Help Blaze", 27));

    		story.addPage(new MessageDialog(29, "Taurus Leaves",
    		    "You look to the sky and see Taurus' mech hurtling upwards as his emergency jets launch him out of " +
    		    "the atmosphere to safety, leaving just the two of you to finish the mission.",
    		    "Continue", 30));

    		// Fighting leads to the death at page 33. Retreating reaches page 34, where calling
    		// for reinforcements leads through page 35 to the last stand at page 36.
    		story.addPage(new MessageDialog(30, "Attack",
    		    "You are just deciding what to do next enemy rockets explode before you. Three more enemy mechs have turned up.",
    		    "Fight them", 33,
    		    "Retreat", 34));

    		story.addPage(new MessageDialog(31, "Taurus",
    		    "After a hard fight you and Taurus defeat the enemy mechs and head back to Blaze but find her " +
    		    "mech, lying face down on the ground, flames licking up the sides.",
    		    "Continue", 32));

    		story.addPage(new MessageDialog(32, "Defeat",
    		    "Behind you, you hear machine-gun fire and turn to see four more mechs heading towards you. " +
    		    "Before you can fire a hail of missiles incinerates Taurus and alone you are soon blow to piecs.",
    		    "PLAY AGAIN", 1));

    		story.addPage(new MessageDialog(33, "Attack",
    		    "You and Blaze give the enemy mechs everything you have but it isn't enough. The last thing you " +
    		    "hear is Blaze screaming in pain.",
    		    "PLAY AGAIN", 1));

    		story.addPage(new MessageDialog(34, "Retreat",
    		    "The two of your turn and sprint away until you are out of range of your attackers but they " +
    		    "will catch up soon.",
    		    "Call for reinforcements", 35,
    		    "Fight", 33));

    		story.addPage(new MessageDialog(35, "Reinforcements",
    		    "You establish a signal with the Dantes, relay your situation and ask for immediate backup. " +
    		    "They say help will arrive as soon as it can.",
    		    "Prepare to fight", 36));

    		// Traced from here: pages 37 and 38 lead to 41 or 40, page 39 leads to 43 or 40, and
    		// pages 40 and 41 both reach 42. From 42 the path runs through 44 and 45 to 51. So
    		// machine guns followed by missiles (page 43) is the only losing line in this battle.
    		story.addPage(new MessageDialog(36, "Last Stand",
    		    "You must try and hold out long enough till backup arrives.",
    		    "Use missiles", 37,
    		    "Use homing missiles", 38,
    		    "Use machine guns", 39,
    		    "Use melee combat", 40));

    		story.addPage(new MessageDialog(37, "Missiles",
    		    "You launch a spread of missiles across your opponents, you do some damage but not enough.",
    		    "Use machine guns", 41,
    		    "Use melee combat", 40));

    		story.addPage(new MessageDialog(38, "Homing Missiles",
    		    "You launch a cloud of homing missiles into the air and they fly towards the mechs like a swarm " +
    		    "of angry bees and soon there is blinding fireball as one of the enemy mechs explodes.",
    		    "Use machine guns", 41,
    		    "Use melee combat", 40));

    		story.addPage(new MessageDialog(39, "Machine Guns",
    		    "Your mech shakes madly as you raise both it's wrists and fire until all your ammon is " +
    		    "depleted. You have destroyed one mech but there are still three to go.",
    		    "Use missiles", 43,
    		    "Use melee combat", 40));

    		story.addPage(new MessageDialog(40, "Melee",
    		    "You draw your giant, power sword and sprint straight at your enemies, swinging your sword " +
    		    "wildly, trying to inflict as much damage as possible.",
    		    "Fight on", 42));

    		story.addPage(new MessageDialog(41, "Machine Guns",
    		    "You aim both your machine guns and hold down the triggers until two of the mechs are " +
    		    "annihilated. The remaining two draw their swords and run towards you.",
    		    "Draw your sword", 42));

    		story.addPage(new MessageDialog(42, "Hand to Hand",
    		    "You swing your weapon backwards and forwards as do you attackers, each of them inflicting " +
    		    "just as much damage to you as you do to one of the them. Warning lights start to flash inside " +
    		    "your cockpit.",
    		    "Continue", 44));

    		// The only death ending that can be reached from the last stand.
    		story.addPage(new MessageDialog(43, "Missiles",
    		    "As you line up a shot, a lucky missile from one of your opponents takes out your mech's left " +
    		    "leg, causing it to crash to the ground. Before Blaze can react, your opponents are upon you " +
    		    "and are crashing their swords down until your mech can take no more and explodes.",
    		    "PLAY AGAIN", 1));

    		story.addPage(new MessageDialog(44, "Reinforcements",
    		    "Suddenly you hear a great roaring noise behind you and turn to see three UFN mechs landing behind " +
    		    "you, firing before they have even touched the ground. Together the five of you soon wipe out the GloboTech mechs.",
    		    "Continue", 45));

    		// Page 45 joins the northern route's extraction at page 51. Both Mars branches
    		// therefore share the debriefing chain of pages 51 to 55.
    		story.addPage(new MessageDialog(45, "Extraction",
    		    "The reinforcements say they have been ordered to take over from here and you and Blaze are to " +
    		    "return to the Dantes for repairs. The mission is over for you so press the Extraction button " +
    		    "causing your boosters to kick in, sending you hurtling back up into space.",
    		    "Debriefing", 51));

    		// Charging leads to the death at page 47. The aerial attack runs through pages 48, 49
    		// and 50 to the shared debriefing at page 51.
    		story.addPage(new MessageDialog(46, "The 2nd Outpost",
    		    "It seems you are just in time, in the distance you can see a group of GloboTech mechs " +
    		    "speeding towards the second, smaller outpost. They are bare, open land so if you're fast " +
    		    "you order an aerial attack on them.",
    		    "Charge after them", 47,
    		    "Aerial attack", 48));

    		story.addPage(new MessageDialog(47, "Charge",
    		    "Sprinting towards the enemy mechs, they spot you a mile off and spread into a good defensive " +
    		    "position and are more than ready for your attack. They have a great advantage and after a " +
    		    "short fight, the three of you are blown into oblivion.",
    		    "PLAY AGAIN", 1));

    		story.addPage(new MessageDialog(48, "Aerial Attack",
    		    "You quickly establish a communication link with the Dantes and relate the exact co-ordinates " +
    		    "of the enemies to them. You wait for a minute or two in silence until you can hear a distance " +
    		    "whistling noise and soon bombs are falling from the sky all around the enemy mechs, engulfing " +
    		    "them in a sea of fire.",
    		    "Continue", 49));

    		story.addPage(new MessageDialog(49, "Aftermath",
    		    "When the smoke finally clears, a careful inspection shows that none of GloboTech attackers " +
    		    "survived the attack. You report back to the Dantes and they inform you the mission in now over.",
    		    "Press EXTRACT", 50));

    		story.addPage(new MessageDialog(50, "Extraction",
    		    "Your mech tremors as the booster jets kick, firing you upwards into the sky and planet " +
    		    "shrinks away below you until you left floating in space. The Dantes soon picks you and Blaze up.",
    		    "Debriefing", 51));

    		// Pages 51 to 55 form a straight chain that ends at page 56, the choice between the
    		// two space battle plans.
    		story.addPage(new MessageDialog(51, "Debriefing",
    		    "After exiting your mech and a quick medical inspection you head to the briefing room where " +
    		    "Lt Gorman is waiting for you.",
    		    "Continue", 52));

    		story.addPage(new MessageDialog(52, "Debriefing",
    		    "It appeared a small GloboTech ship had been able to slip onto Mars undetected, but " +
    		    "fortunately, thanks to fast acting and smart thinking on your team's part the attack was " +
    		    "ultimately foiled apart from the saddening loss of the lives at the mining outpost.",
    		    "Continue", 53));

    		story.addPage(new MessageDialog(53, "Debriefing",
    		    "Data salvaged from the wrecked enemy mechs has shown that a GloboTech ship is also in " +
    		    "orbit and around Mars and has been decided to avoid a similiar attack that this ship must " +
    		    "be destroyed as soon as possible. The Dantes is on course towards it right now. You are " +
    		    "ordered to get some sleep before the attack begins.",
    		    "End of debriefing", 54));

    		story.addPage(new MessageDialog(54, "R & R",
    		    "You take some time to relax and meet up with Blaze and Taurus in the galley for a well " +
    		    "earned drink. You all agree that, that was one tough mission and that the GloboTechs are " +
    		    "definitely getting stronger and smarter. Next time you'll have to be more careful.",
    		    "Continue", 55));

    		story.addPage(new MessageDialog(55, "Space Battle",
    		    "After a few hours sleep you awoken by the sound of alarms, the attack on the GloboTech is " +
    		    "starting. You get ready and meet up with the other pilots in the briefing room. The GloboTech " +
    		    "Man'o'War is a much bigger ship than the Dantes so this will be a difficult battle.",
    		    "Continue", 56));

    		// Plan A uses pages 57 and 59 to 64, and Plan B uses pages 58 and 65 to 69. The
    		// winning routes of both plans end at page 70.
    		story.addPage(new MessageDialog(56, "Space Battle",
    		    "There are two possible plans of action for the mech pilots - A) launch the mechs into space and land them " +
    		    "on the GloboTech craft using the magnetic holds on the mechs' feet or B) open the mech bay doors operate " +
    		    "the mechs from inside like stationary gun platforms.",
    		    "Plan A", 57,
    		    "Plan B", 58));

    		// Under Plan A, choosing the bridge first (page 61) dies, and so does choosing it
    		// after the engines. Engines then weapons (62), or weapons then engines or bridge (63,
    		// 64), reaches page 70.
    		story.addPage(new MessageDialog(57, "Space Combat",
    		    "You and Taurus get in your mechs and the mech bay doors slowly slide open and the two of " +
    		    "your blast outwards, speeding towards the enemy ship, where, with a clink, you both lock " +
    		    "on safely.",
    		    "Attack the engines", 59,
    		    "Attack the weapons", 60,
    		    "Attack the bridge", 61));

    		// Under Plan B, weapons (page 66) dies at any point, and so does bridge after engines
    		// (page 68). Only bridge then engines (pages 67 and 69) reaches page 70.
    		story.addPage(new MessageDialog(58, "Shooting Practice",
    		    "You and Taurus get in your mechs and the mech bay doors slowly slide open revealing the " +
    		    "huge, hull of the enemy ship.",
    		    "Attack the engines", 65,
    		    "Attack the weapons", 66,
    		    "Attack the bridge", 67));
    		
    		story.addPage(new MessageDialog(59, "Engines",
    		    "You slowly make your way towards the huge, growling engines at the rear of vessel and start " +
    		    "blasting them with your weapons until they burst into clouds of thick, black smoke.",
    		    "Attach the bridge", 61,
    		    "Attach the weapons", 62));

    		story.addPage(new MessageDialog(60, "Weapons",
    			    "As you start attacking the several, large weapons on the outside of the ship, a nearby explosion " +
    			    "knocks Taurus off the hull and into space. You must continue alone.",
    			    "Attack the engines", 63,
    			    "Attack the bridge", 64));

    		story.addPage(new MessageDialog(61, "Bridge",
    			    "As you are making your way towards the location of the bridge, one of the mounted cannons " +
    			    "turns and fires a hail of bullets at you, rupturing your mech and ripping into pieces.",
    			    "PLAY AGAIN", 1));

    		story.addPage(new MessageDialog(62, "Weapons",
    				"You slowly take out each of the ship's cannons leaving it immobilised and defenseless to a " +
    			    "swift capture by UFN boarding parties.",
    			    "Continue", 70));

    		story.addPage(new MessageDialog(63, "Engines",
    			    "You blast the ship's engines with rockets and bullets leaving the immobilised and defenseless " +
    			    "to a swift capture by UFN boarding parties",
    			    "Continue", 70));

    		story.addPage(new MessageDialog(64, "Bridge",
    			    "You manoeuvre your way to the Man'o'war's bridge. You stop for a moment to look at the terrified " +
    			    "faces of the GloboTech crew inside before blowing them to oblivion. Without the main crew, the " +
    			    "UFN is able to quickly capture the enemy vessel.",
    			    "Continue", 70));

    		story.addPage(new MessageDialog(65, "Engines",
    				"You take careful aim and send a stream of missiles towards the ship's engines and soon they " +
    			    "erupt into flame.",
    			    "Attack the weapons", 66,
    			    "Attack the bridge", 68));

    		story.addPage(new MessageDialog(66, "Weapons",
    				"As you start to fire at the ship's cannons they soon lock onto you and a carefully placed " +
    			    "shot hits your mech's cockpit, killing you instanteously",
    			    "PLAY AGAIN", 1));

    		story.addPage(new MessageDialog(67, "Bridge",
    			    "You locate the position of the bridge, lock on and fire, obliterating the ship's core crew.",
    			    "Attack the weapons", 66,
    			    "Attack the engines", 69));

    		story.addPage(new MessageDialog(68, "Bridge",
    			    "As you are about to fire upon the bridge, an enemy homing missile hurtles into the " +
    			    "mech bay destroying you and your mech.",
    			    "PLAY AGAIN", 1));

    		story.addPage(new MessageDialog(69, "Engines",
    				"You take careful aim and send a stream of missiles towards the ship's engines and soon they " +
    			    "erupt into flame. With no core crew and no way to escape, the GloboTech ship is soon capture " +
    			    "by UFN boarding crews.",
    			    "Continue", 70));

    		story.addPage(new MessageDialog(70, "Debriefing",
    			    "Thanks to your bravery and sharp shooting, the GloboTech ship Ferocious has been captured " +
    			    "by the UFN. It's crew and contents will no doubt provide much useful information, giving a " +
    			    "great advantage in coming battles and strategies.",
    			    "Continue", 71));

    		// The ending page also targets page 1, so a finished game restarts at the introduction
    		// like a death does.
    		story.addPage(new MessageDialog(71, "THE END",
    			    "In light of your brave actions and valuable efforts that led to the capture of an important " +
    			    "vessel, you, Blaze and Taurus are each awarded 'The St Lucas Cross of Valour'.",
    			    "PLAY AGAIN", 1));
    		
    		// Called only after every page has been added. Until this call the book ignores keys
    		// and shows the loading screen, so a key can't select a page that isn't there yet.
    		story.start();
    		
        // Main game loop
        while (true) {
            // The loop has no exit, so this thread keeps redrawing for as long as the application
            // runs.
            long startTime = System.currentTimeMillis();

            // Redraw, then sleep out the rest of the frame
            refresh();

            // This is how long the redraw took, in ms. For example, a 20 ms redraw leaves 46 ms of
            // sleep, while an 80 ms redraw skips the sleep and the next frame starts at once.
            int delay = (int) (System.currentTimeMillis() - startTime);
            if (delay < frameDelayMs) {
                try {
                    // An interrupted or failed sleep is ignored, and the next frame simply starts
                    // early.
                    Thread.sleep(frameDelayMs - delay);
                } catch (Exception e) {
                }
            }
        }
    }

    public void refresh() {
        repaint();
        // serviceRepaints blocks until the pending paint has finished. The frame time measured in
        // run therefore includes the drawing, and requests can't pile up faster than frames are
        // drawn.
        serviceRepaints();
    }

    // Raw device key codes for up (-1), down (-2) and select (-5)
    public void keyPressed(int keyCode) {
        // Keys pressed before the game thread has created the story do nothing.
        if (story == null) {
            // Even after the story exists, StoryBook ignores these calls until run has called
            // start.
            return;
        }
        // These are separate ifs, but the six key codes all differ, so one press triggers at most
        // one action.
        if (keyCode == -1 || keyCode == KEY_NUM2) {
            // Up or 2 scrolls the current page up, down or 8 scrolls it down, and select or 5
            // follows the highlighted option.
            story.scrollUp();
        }
        if (keyCode == -2 || keyCode == KEY_NUM8) {
            story.scrollDown();
        }
        if (keyCode == -5 || keyCode == KEY_NUM5) {
            // Only the current index changes here. The new page appears on the game loop's next
            // repaint, at most one frame later.
            story.selectOption();
        }
    }

    /**
     * Returns 0 when the store has no record or any step throws. Opening with create set to true
     * makes an empty store on first use instead of throwing.
     */
    public int readCash() {
        int retval = 0;
        try {
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;
            RecordStore rs = RecordStore.openRecordStore("CASH", true);
            // An empty store means nothing has been saved yet, so the default 0 is returned.
            if (rs.getNumRecords() > 0) {
                byte[] bytes = rs.getRecord(recordId);
                bais = new ByteArrayInputStream(bytes);
                dis = new DataInputStream(bais);
                // Reads the first four bytes as a big-endian int, matching writeInt in saveCash. A
                // record shorter than four bytes throws, leaving 0 as the result.
                retval = dis.readInt();
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return retval;
    }

    /**
     * Replaces the stored value with cash as a single 4-byte record. Failures are swallowed. If
     * one happens after the delete, the old value is gone and readCash then returns 0.
     */
    public void saveCash(int cash) {
        try {
            // Deleting the whole store resets its record ids. The single record added below then
            // gets id 1, which is the id readCash asks for. A phone with no store yet has nothing
            // to delete.
            try {
                RecordStore.deleteRecordStore("CASH");
            } catch (RecordStoreNotFoundException e) {
            }
            RecordStore rs = RecordStore.openRecordStore("CASH", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeInt emits four big-endian bytes. For example, 250 is stored as 00 00 00 FA.
            dos.writeInt(cash);
            byte[] bytes = baos.toByteArray();
            // In the newly created store this record gets id 1, the id held in recordId.
            rs.addRecord(bytes, 0, bytes.length);
            baos.close();
            dos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

}
