-- Run once by DataBaseHelper.onCreate; each statement ends with a semicolon at the end of a line.
-- Symbols are IPA. Word sounds are the raw resources sound_<word>, symbol sounds symbol_<key>.
CREATE TABLE NOTATIONS (NOTATION_ID INTEGER PRIMARY KEY, NOTATION_SYMBOL TEXT);

CREATE TABLE ALL_SOUNDS (NOTATION_ID INTEGER PRIMARY KEY, NOTATION_TYPE TEXT, AUDIO_FILE TEXT, VIDEO_FILE TEXT, youtube TEXT,
	WORD_1 TEXT, WORD_1_MARK TEXT, WORD_1_AUDIO TEXT, WORD_2 TEXT, WORD_2_MARK TEXT, WORD_2_AUDIO TEXT,
	WORD_3 TEXT, WORD_3_MARK TEXT, WORD_3_AUDIO TEXT, word TEXT, word_mark TEXT, sort INTEGER);

CREATE TABLE NOTATION_PAIRS (NOTATION_PAIR_ID INTEGER PRIMARY KEY, NOTATION_SYMBOLS TEXT);

-- WORD_1 has the first sound of its NOTATION_PAIRS row, WORD_2 the second.
CREATE TABLE NOTATION_SETS (WORD_1 TEXT, WORD_2 TEXT, NOTATION_PAIR_ID INTEGER);

-- LANGUAGE_PROBLEM_NOTATION_ID lists ALL_SOUNDS ids, LANGUAGE_NOTATION_PAIRS lists NOTATION_PAIRS ids.
CREATE TABLE LANGUAGES (LANGUAGE_ID INTEGER PRIMARY KEY, LANGUAGE_NAME TEXT, LANGUAGE_PROBLEM_NOTATION_ID TEXT,
	LANGUAGE_NOTATION_PAIRS TEXT);

-- _id comes first: the game keeps column 0 as the row to update.
CREATE TABLE CHALLENGE (_id INTEGER PRIMARY KEY, LEVEL_ID INTEGER, SET_ID INTEGER, SET_PASSED INTEGER DEFAULT 0,
	WORD_1 TEXT, WORD_2 TEXT);

-- The 44 sounds: id, symbol, file key, three sample words each with its mark "start,length".
CREATE TEMP TABLE S (id INTEGER PRIMARY KEY, sym, k, w1, m1, w2, m2, w3, m3);

INSERT INTO S VALUES
	(1, 'p', 'p', 'pen', '0,1', 'happy', '2,2', 'cup', '2,1'),
	(2, 'b', 'b', 'bad', '0,1', 'rabbit', '2,2', 'job', '2,1'),
	(3, 't', 't', 'tea', '0,1', 'letter', '2,2', 'cat', '2,1'),
	(4, 'd', 'd', 'dog', '0,1', 'ladder', '2,2', 'bed', '2,1'),
	(5, 'k', 'k', 'key', '0,1', 'school', '1,2', 'back', '2,2'),
	(6, 'g', 'g', 'get', '0,1', 'bigger', '2,2', 'bag', '2,1'),
	(7, 'f', 'f', 'fish', '0,1', 'phone', '0,2', 'laugh', '3,2'),
	(8, 'v', 'v', 'van', '0,1', 'river', '2,1', 'love', '2,1'),
	(9, 'θ', 'th', 'think', '0,2', 'nothing', '2,2', 'bath', '2,2'),
	(10, 'ð', 'dh', 'this', '0,2', 'mother', '2,2', 'breathe', '4,2'),
	(11, 's', 's', 'see', '0,1', 'city', '0,1', 'bus', '2,1'),
	(12, 'z', 'z', 'zoo', '0,1', 'busy', '2,1', 'rose', '2,1'),
	(13, 'ʃ', 'sh', 'shoe', '0,2', 'nation', '2,2', 'fish', '2,2'),
	(14, 'ʒ', 'zh', 'vision', '2,1', 'measure', '3,1', 'usual', '1,1'),
	(15, 'h', 'h', 'hat', '0,1', 'behind', '2,1', 'house', '0,1'),
	(16, 'tʃ', 'ch', 'chair', '0,2', 'teacher', '3,2', 'watch', '2,3'),
	(17, 'dʒ', 'j', 'jam', '0,1', 'age', '1,1', 'bridge', '3,3'),
	(18, 'm', 'm', 'man', '0,1', 'summer', '2,2', 'come', '2,1'),
	(19, 'n', 'n', 'no', '0,1', 'dinner', '2,2', 'sun', '2,1'),
	(20, 'ŋ', 'ng', 'sing', '2,2', 'long', '2,2', 'bank', '2,1'),
	(21, 'l', 'l', 'leg', '0,1', 'yellow', '2,2', 'ball', '2,2'),
	(22, 'r', 'r', 'red', '0,1', 'sorry', '2,2', 'write', '0,2'),
	(23, 'w', 'w', 'wet', '0,1', 'away', '1,1', 'queen', '1,1'),
	(24, 'j', 'y', 'yes', '0,1', 'beyond', '2,1', 'use', '0,1'),
	(25, 'iː', 'ii', 'sheep', '2,2', 'sea', '1,2', 'piece', '1,2'),
	(26, 'ɪ', 'i', 'ship', '2,1', 'sit', '1,1', 'gym', '1,1'),
	(27, 'e', 'e', 'bed', '1,1', 'head', '1,2', 'said', '1,2'),
	(28, 'æ', 'ae', 'cat', '1,1', 'hand', '1,1', 'black', '2,1'),
	(29, 'ʌ', 'uh', 'cup', '1,1', 'son', '1,1', 'blood', '2,2'),
	(30, 'ɑː', 'aa', 'car', '1,2', 'father', '1,1', 'heart', '1,3'),
	(31, 'ɒ', 'o', 'hot', '1,1', 'box', '1,1', 'what', '2,1'),
	(32, 'ɔː', 'aw', 'door', '1,3', 'saw', '1,2', 'talk', '1,2'),
	(33, 'ʊ', 'u', 'book', '1,2', 'put', '1,1', 'could', '1,3'),
	(34, 'uː', 'uu', 'food', '1,2', 'blue', '2,2', 'juice', '1,2'),
	(35, 'ɜː', 'er', 'bird', '1,2', 'word', '1,2', 'nurse', '1,2'),
	(36, 'ə', 'schwa', 'about', '0,1', 'sofa', '3,1', 'banana', '1,1'),
	(37, 'eɪ', 'ei', 'day', '1,2', 'rain', '1,2', 'make', '1,1'),
	(38, 'aɪ', 'ai', 'my', '1,1', 'time', '1,1', 'night', '1,3'),
	(39, 'ɔɪ', 'oi', 'boy', '1,2', 'coin', '1,2', 'noise', '1,2'),
	(40, 'aʊ', 'au', 'now', '1,2', 'out', '0,2', 'cow', '1,2'),
	(41, 'əʊ', 'ou', 'go', '1,1', 'boat', '1,2', 'snow', '2,2'),
	(42, 'ɪə', 'ia', 'near', '1,3', 'here', '1,3', 'beer', '1,3'),
	(43, 'eə', 'ea', 'hair', '1,3', 'where', '2,3', 'care', '1,3'),
	(44, 'ʊə', 'ua', 'tour', '1,3', 'poor', '1,3', 'sure', '1,3');

INSERT INTO NOTATIONS SELECT id, '/' || sym || '/' FROM S;

-- The first sample word is the one the sounds table shows; youtube is a placeholder link (the key as video id).
INSERT INTO ALL_SOUNDS SELECT id,
	CASE WHEN id <= 24 THEN 'Consonants' WHEN id <= 36 THEN 'Vowels' ELSE 'Double vowels' END,
	'symbol_' || k || '.mp3', k || '.mp4', 'https://www.youtube.com/watch?v=' || k,
	w1, m1, w1 || '.mp3', w2, m2, w2 || '.mp3', w3, m3, w3 || '.mp3', w1, m1, id FROM S;

DROP TABLE S;

INSERT INTO NOTATION_PAIRS VALUES
	(1, '/ɪ/ /iː/'), (2, '/æ/ /ʌ/'), (3, '/e/ /æ/'), (4, '/ʊ/ /uː/'), (5, '/ɒ/ /ʌ/'),
	(6, '/ɒ/ /əʊ/'), (7, '/l/ /r/'), (8, '/b/ /v/'), (9, '/p/ /b/'), (10, '/f/ /v/'),
	(11, '/θ/ /s/'), (12, '/θ/ /t/'), (13, '/ð/ /d/'), (14, '/ʃ/ /tʃ/'), (15, '/s/ /ʃ/'),
	(16, '/s/ /z/'), (17, '/n/ /l/'), (18, '/dʒ/ /j/'), (19, '/w/ /v/'), (20, '/ɪ/ /e/');

-- Five minimal pairs per notation pair (WORD_1, WORD_2, NOTATION_PAIR_ID).
CREATE TEMP TABLE P (w1, w2, id);

INSERT INTO P VALUES
	('ship', 'sheep', 1), ('sit', 'seat', 1), ('fill', 'feel', 1), ('live', 'leave', 1), ('bit', 'beat', 1),
	('cat', 'cut', 2), ('bag', 'bug', 2), ('hat', 'hut', 2), ('ran', 'run', 2), ('cap', 'cup', 2),
	('bed', 'bad', 3), ('men', 'man', 3), ('pen', 'pan', 3), ('said', 'sad', 3), ('set', 'sat', 3),
	('full', 'fool', 4), ('pull', 'pool', 4), ('could', 'cooed', 4), ('wood', 'wooed', 4), ('stood', 'stewed', 4),
	('not', 'nut', 5), ('lock', 'luck', 5), ('shot', 'shut', 5), ('dog', 'dug', 5), ('rob', 'rub', 5),
	('cost', 'coast', 6), ('rod', 'road', 6), ('got', 'goat', 6), ('hop', 'hope', 6), ('cot', 'coat', 6),
	('light', 'right', 7), ('lead', 'read', 7), ('glass', 'grass', 7), ('fly', 'fry', 7), ('long', 'wrong', 7),
	('ban', 'van', 8), ('best', 'vest', 8), ('berry', 'very', 8), ('boat', 'vote', 8), ('bet', 'vet', 8),
	('pat', 'bat', 9), ('pin', 'bin', 9), ('pear', 'bear', 9), ('pack', 'back', 9), ('pig', 'big', 9),
	('fine', 'vine', 10), ('fast', 'vast', 10), ('few', 'view', 10), ('safe', 'save', 10), ('fail', 'veil', 10),
	('think', 'sink', 11), ('thin', 'sin', 11), ('thank', 'sank', 11), ('mouth', 'mouse', 11), ('path', 'pass', 11),
	('three', 'tree', 12), ('thought', 'taught', 12), ('thick', 'tick', 12), ('tenth', 'tent', 12), ('thread', 'tread', 12),
	('they', 'day', 13), ('then', 'den', 13), ('those', 'doze', 13), ('though', 'dough', 13), ('there', 'dare', 13),
	('shop', 'chop', 14), ('share', 'chair', 14), ('sheet', 'cheat', 14), ('wash', 'watch', 14), ('cash', 'catch', 14),
	('sea', 'she', 15), ('sell', 'shell', 15), ('sort', 'short', 15), ('sign', 'shine', 15), ('mass', 'mash', 15),
	('sue', 'zoo', 16), ('rice', 'rise', 16), ('price', 'prize', 16), ('place', 'plays', 16), ('ice', 'eyes', 16),
	('no', 'low', 17), ('nine', 'line', 17), ('snow', 'slow', 17), ('name', 'lame', 17), ('net', 'let', 17),
	('jet', 'yet', 18), ('jam', 'yam', 18), ('joke', 'yolk', 18), ('jaw', 'yaw', 18), ('jot', 'yacht', 18),
	('while', 'vile', 19), ('worse', 'verse', 19), ('wheel', 'veal', 19), ('wiper', 'viper', 19), ('went', 'vent', 19),
	('tin', 'ten', 20), ('lid', 'led', 20), ('will', 'well', 20), ('miss', 'mess', 20), ('bitter', 'better', 20);

-- Stored first pair of every notation pair, then second pair and so on, so the first ten pairs a language
-- reads already mix its notation pairs. This order (rowid 1-100) is also the challenge grid below.
INSERT INTO NOTATION_SETS SELECT w1, w2, id FROM P ORDER BY (rowid - 1) % 5, id;

DROP TABLE P;

INSERT INTO LANGUAGES VALUES
	(1, 'Spanish', '8,10,12,13,17,26,28,29,33,36', '1;2;4;5;8;11;13;14;15;16;18'),
	(2, 'Chinese', '8,9,10,19,21,22,26,28,35,41', '1;2;3;6;7;11;12;13;15;17;19'),
	(3, 'Japanese', '7,8,9,10,21,22,28,29,35,36', '1;2;4;5;6;7;8;10;11;13;15;16;19'),
	(4, 'Arabic', '1,8,14,16,20,26,27,29,31,41', '1;2;3;4;5;6;9;10;14;18;20');

-- The 100 pairs above as a 10 x 10 grid (pair n at row (n - 1) / 10, column (n - 1) % 10). A set is one line
-- of 10 pairs: level 1 takes the rows, levels 2-6 the lines of slope 0, 1, 3, 7 and 9, so no two sets
-- share more than two pairs.
INSERT INTO CHALLENGE (LEVEL_ID, SET_ID, WORD_1, WORD_2)
	WITH D(x) AS (VALUES (0), (1), (2), (3), (4), (5), (6), (7), (8), (9))
	SELECT L.column1, S.x + 1, N.WORD_1, N.WORD_2
	FROM (VALUES (1, -1), (2, 0), (3, 1), (4, 3), (5, 7), (6, 9)) L, D S, D Q, NOTATION_SETS N
	WHERE N.rowid = 1 + CASE WHEN L.column2 < 0 THEN 10 * S.x + Q.x ELSE 10 * Q.x + (L.column2 * Q.x + S.x) % 10 END
	ORDER BY L.column1, S.x, Q.x;
