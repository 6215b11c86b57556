-- Schema and sample event of the app's database, run once when the database is created.
-- Each statement ends with ';' at the end of a line.

CREATE TABLE tb_artwork (website_id TEXT, artwork_type TEXT, phone_image TEXT, tablet_image TEXT);
INSERT INTO tb_artwork VALUES ('245', 'splash', 'splash.png', 'splash.png');
INSERT INTO tb_artwork VALUES ('245', 'header', 'header.png', 'header.png');
INSERT INTO tb_artwork VALUES ('245', 'home_background', '', '');

CREATE TABLE tb_websites (website_id TEXT PRIMARY KEY, parent_website_id TEXT, website_name TEXT, location TEXT, start_date TEXT, end_date TEXT, city_name TEXT, city_id TEXT, state_name TEXT, address TEXT, lat TEXT, lng TEXT, weather_code TEXT);
INSERT INTO tb_websites VALUES ('245', '245', 'Tax Strategies 2013', 'London', '2013-03-05', '2013-03-06', 'London', '80', 'UK', '10 Godliman St', '51.513027', '-0.10027', 'EC4V%205AJ');
INSERT INTO tb_websites VALUES ('246', '245', 'Tax Strategies Spring Forum', 'Chicago Marriott Downtown', '2013-04-16', '2013-04-17', 'Chicago', '81', 'IL', '540 N Michigan Ave', '41.891350', '-87.624550', '60611');
INSERT INTO tb_websites VALUES ('247', '245', 'Tax Strategies Autumn Summit', 'Boston Park Plaza', '2013-10-08', '2013-10-09', 'Boston', '82', 'MA', '50 Park Plaza', '42.351080', '-71.069760', '02116');

CREATE TABLE tb_welcome_content (website_id TEXT, content TEXT);
INSERT INTO tb_welcome_content VALUES ('245', 'Welcome to [b]Tax Strategies 2013[/b], two days of sessions on planning for the new tax year.');
CREATE TABLE tb_aboutus (website_id TEXT, content TEXT);
INSERT INTO tb_aboutus VALUES ('245', 'We are the organisers of the Tax Strategies conferences.');
CREATE TABLE tb_about_app (website_id TEXT, content TEXT);
INSERT INTO tb_about_app VALUES ('245', 'This app carries the schedule, speakers, exhibitors and city guide of the event.');

CREATE TABLE tb_user_settings (website_id TEXT PRIMARY KEY, add_to_calendar TEXT);
INSERT INTO tb_user_settings VALUES ('245', '1');

-- ---------------------------------------------------------------- floor plans and the hall layout

-- ---------------------------------------------------------------- schedule, sessions, speakers, surveys and handouts

-- ---------------------------------------------------------------- exhibitors, My Booths, sponsors and banners

-- ---------------------------------------------------------------- attendees, My Contacts, profile and meetings

-- ---------------------------------------------------------------- city guide, places, My City, hotels

-- ---------------------------------------------------------------- news, FAQs, alerts, social and the event survey

-- alerts: dates yyyy-MM-dd, times HH:mm; 245 is also the parent website of the multi-event build
CREATE TABLE tb_announcements (announcement_id TEXT PRIMARY KEY, website_id TEXT, title TEXT, description TEXT, announcement_date TEXT, announcement_time TEXT, is_read TEXT);
INSERT INTO tb_announcements (announcement_id, website_id, title, description, announcement_date, announcement_time, is_read) VALUES ('1', '245', 'Welcome to London', 'Registration opens at [b]8:00[/b] in the Main Foyer. Badges at desk A.', '2013-03-05', '07:30', '1');
INSERT INTO tb_announcements (announcement_id, website_id, title, description, announcement_date, announcement_time, is_read) VALUES ('2', '245', 'Room change', 'The VAT workshop moves to Room 2. Details: http://www.example.org/vat', '2013-03-05', '13:15', '0');
INSERT INTO tb_announcements (announcement_id, website_id, title, description, announcement_date, announcement_time, is_read) VALUES ('3', '245', 'Closing drinks', 'Join us for drinks on the terrace at 17:30.', '2013-03-06', '16:45', '0');
INSERT INTO tb_announcements (announcement_id, website_id, title, description, announcement_date, announcement_time, is_read) VALUES ('4', '246', 'Chicago shuttle', 'Shuttles leave the hotel lobby every 20 minutes.', '2013-04-16', '08:00', '0');

CREATE TABLE tb_news (news_id TEXT PRIMARY KEY, website_id TEXT, headlines TEXT, story TEXT, story_image TEXT, newsDate TEXT);
INSERT INTO tb_news (news_id, website_id, headlines, story, story_image, newsDate) VALUES ('1', '245', 'Budget day recap', 'The [b]Chancellor''s budget[/b] in brief: new reliefs for small firms.[br]Full notes at http://www.example.org/budget', 'budget.png', '2013-03-05');
INSERT INTO tb_news (news_id, website_id, headlines, story, story_image, newsDate) VALUES ('2', '245', 'Day two highlights', 'Panels on cross-border tax and pensions drew full rooms.', '', '2013-03-06');

CREATE TABLE tb_faqs (faq_id TEXT PRIMARY KEY, website_id TEXT, question_name TEXT, question_answer TEXT, sort_order INTEGER);
INSERT INTO tb_faqs (faq_id, website_id, question_name, question_answer, sort_order) VALUES ('1', '245', 'Where is the venue?', 'The conference is at 10 Godliman St, London.', 1);
INSERT INTO tb_faqs (faq_id, website_id, question_name, question_answer, sort_order) VALUES ('2', '245', 'Is there Wi-Fi?', 'Yes: network [b]TaxStrat[/b], password on your badge.', 2);
INSERT INTO tb_faqs (faq_id, website_id, question_name, question_answer, sort_order) VALUES ('3', '245', 'Can I get CPD credits?', 'Each session counts for one hour of CPD.', 3);

CREATE TABLE tb_social_media (website_id TEXT, facebook_url TEXT, twitter_url TEXT, linkedin_url TEXT, youtube_url TEXT, other_url TEXT, custom1_name TEXT, custom1_url TEXT, custom2_name TEXT, custom2_url TEXT, custom3_name TEXT, custom3_url TEXT);
INSERT INTO tb_social_media (website_id, facebook_url, twitter_url, linkedin_url, youtube_url, other_url, custom1_name, custom1_url, custom2_name, custom2_url, custom3_name, custom3_url) VALUES ('245', 'http://www.facebook.com/taxstrategies', '#TaxStrat13', 'www.linkedin.com/groups/taxstrategies', '-', '', 'Event%20Blog', 'blog.example.org/taxstrategies', '', '', '', '');

-- survey questions: the overall event survey has no event_id and no speaker_id; session
-- (event_id) and speaker (speaker_id) surveys use the same tables
CREATE TABLE tb_survey_questions (survey_question_id TEXT PRIMARY KEY, website_id TEXT, event_id TEXT DEFAULT '', speaker_id TEXT DEFAULT '', question_name TEXT, is_general TEXT, is_objective TEXT, sort_order INTEGER);
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('1', '245', '', '', 'How would you rate the event overall?', '1', '1', 1);
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('2', '245', '', '', 'What should we add next year?', '1', '0', 2);
CREATE TABLE tb_survey_answers (survey_answer_id TEXT PRIMARY KEY, website_id TEXT, survey_question_id TEXT, question_answer TEXT, sort_order INTEGER);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('1', '245', '1', 'Excellent', 1);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('2', '245', '1', 'Good', 2);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('3', '245', '1', 'Poor', 3);

-- ---------------------------------------------------------------- My Schedule, custom schedule and posters

-- ---------------------------------------------------------------- My Show, notes and global search
